/*
 * Produces CalendarQuarterService objects for Dagger. get builds one with newInstance, then sets
 * its moshi field through CalendarQuarterService_MembersInjector, with a Moshi taken from the
 * Provider given to create.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarQuarterService_Factory implements Factory<CalendarQuarterService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarQuarterService_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CalendarQuarterService get() {
    CalendarQuarterService instance = newInstance();
    CalendarQuarterService_MembersInjector.injectMoshi(instance, moshiProvider.get());
    return instance;
  }

  /**
   * Not cached: each call wraps the given Provider in a new factory, unlike the holder-based
   * factories for classes with no dependencies.
   */
  public static CalendarQuarterService_Factory create(Provider<Moshi> moshiProvider) {
    return new CalendarQuarterService_Factory(moshiProvider);
  }

  public static CalendarQuarterService newInstance() {
    return new CalendarQuarterService();
  }
}
