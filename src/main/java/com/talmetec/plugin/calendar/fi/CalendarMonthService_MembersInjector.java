/*
 * Injects the moshi field of an already built CalendarMonthService. injectMembers asks the stored
 * Provider for a Moshi on each call and hands it to the static injectMoshi.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarMonthService_MembersInjector implements MembersInjector<CalendarMonthService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarMonthService_MembersInjector(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public void injectMembers(CalendarMonthService instance) {
    injectMoshi(instance, moshiProvider.get());
  }

  public static MembersInjector<CalendarMonthService> create(Provider<Moshi> moshiProvider) {
    return new CalendarMonthService_MembersInjector(moshiProvider);
  }

  /**
   * Also called directly by CalendarMonthService_Factory. It assigns the field with no null check.
   */
  public static void injectMoshi(CalendarMonthService instance, Moshi moshi) {
    instance.moshi = moshi;
  }
}
