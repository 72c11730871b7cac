/*
 * Builds CalendarWeekService objects for Dagger. get runs the no-arg constructor, then injects a
 * Moshi from the Provider into the moshi field using CalendarWeekService_MembersInjector.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarWeekService_Factory implements Factory<CalendarWeekService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarWeekService_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CalendarWeekService get() {
    CalendarWeekService instance = newInstance();
    // A Moshi is requested from the Provider once per service built, only after construction has
    // finished.
    CalendarWeekService_MembersInjector.injectMoshi(instance, moshiProvider.get());
    return instance;
  }

  public static CalendarWeekService_Factory create(Provider<Moshi> moshiProvider) {
    return new CalendarWeekService_Factory(moshiProvider);
  }

  public static CalendarWeekService newInstance() {
    return new CalendarWeekService();
  }
}
