/*
 * Builds CalendarYearService objects for Dagger. newInstance calls the no-arg constructor, and get
 * then sets the moshi field through CalendarYearService_MembersInjector, with a Moshi drawn from
 * the Provider.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarYearService_Factory implements Factory<CalendarYearService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarYearService_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CalendarYearService get() {
    CalendarYearService instance = newInstance();
    CalendarYearService_MembersInjector.injectMoshi(instance, moshiProvider.get());
    return instance;
  }

  /**
   * Each call returns a new factory bound to the given Provider, and no instance is shared.
   */
  public static CalendarYearService_Factory create(Provider<Moshi> moshiProvider) {
    return new CalendarYearService_Factory(moshiProvider);
  }

  public static CalendarYearService newInstance() {
    return new CalendarYearService();
  }
}
