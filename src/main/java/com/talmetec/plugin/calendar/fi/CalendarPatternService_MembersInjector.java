/*
 * Sets the moshi field on a CalendarPatternService built elsewhere. injectMembers takes a value
 * from the Provider kept since create and passes it to the static injectMoshi.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarPatternService_MembersInjector implements MembersInjector<CalendarPatternService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarPatternService_MembersInjector(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public void injectMembers(CalendarPatternService instance) {
    injectMoshi(instance, moshiProvider.get());
  }

  public static MembersInjector<CalendarPatternService> create(Provider<Moshi> moshiProvider) {
    return new CalendarPatternService_MembersInjector(moshiProvider);
  }

  /**
   * This direct field assignment is shared with CalendarPatternService_Factory, so both paths set
   * moshi the same way.
   */
  public static void injectMoshi(CalendarPatternService instance, Moshi moshi) {
    instance.moshi = moshi;
  }
}
