/*
 * Builds CalendarMonthService objects for Dagger. get constructs one with the no-arg constructor,
 * then sets its moshi field through CalendarMonthService_MembersInjector, using a Moshi drawn from
 * the Provider.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarMonthService_Factory implements Factory<CalendarMonthService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarMonthService_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CalendarMonthService get() {
    CalendarMonthService instance = newInstance();
    CalendarMonthService_MembersInjector.injectMoshi(instance, moshiProvider.get());
    return instance;
  }

  /**
   * Each call makes a new factory around the given Provider, and nothing is shared between
   * factories.
   */
  public static CalendarMonthService_Factory create(Provider<Moshi> moshiProvider) {
    return new CalendarMonthService_Factory(moshiProvider);
  }

  public static CalendarMonthService newInstance() {
    return new CalendarMonthService();
  }
}
