/*
 * Injects the moshi field of a CalendarWeekService created elsewhere. injectMembers pulls a Moshi
 * from the Provider held since create and passes it to the static injectMoshi.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarWeekService_MembersInjector implements MembersInjector<CalendarWeekService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarWeekService_MembersInjector(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public void injectMembers(CalendarWeekService instance) {
    injectMoshi(instance, moshiProvider.get());
  }

  public static MembersInjector<CalendarWeekService> create(Provider<Moshi> moshiProvider) {
    return new CalendarWeekService_MembersInjector(moshiProvider);
  }

  /**
   * Also used by CalendarWeekService_Factory. It writes the field directly, so moshi must be
   * reachable from this package.
   */
  public static void injectMoshi(CalendarWeekService instance, Moshi moshi) {
    instance.moshi = moshi;
  }
}
