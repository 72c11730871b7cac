/*
 * Sets the moshi field of an existing CalendarYearService. injectMembers fetches a Moshi from the
 * Provider stored since create and hands it to the static injectMoshi.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarYearService_MembersInjector implements MembersInjector<CalendarYearService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarYearService_MembersInjector(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public void injectMembers(CalendarYearService instance) {
    injectMoshi(instance, moshiProvider.get());
  }

  public static MembersInjector<CalendarYearService> create(Provider<Moshi> moshiProvider) {
    return new CalendarYearService_MembersInjector(moshiProvider);
  }

  /**
   * A plain field write shared with CalendarYearService_Factory. A null Moshi would be stored
   * unchanged.
   */
  public static void injectMoshi(CalendarYearService instance, Moshi moshi) {
    instance.moshi = moshi;
  }
}
