/*
 * Creates CalendarPatternService objects for Dagger in two steps: newInstance runs the no-arg
 * constructor, then get stores a Moshi from the Provider in the moshi field through
 * CalendarPatternService_MembersInjector.
 */
package com.talmetec.plugin.calendar.fi;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarPatternService_Factory implements Factory<CalendarPatternService> {
  private final Provider<Moshi> moshiProvider;

  private CalendarPatternService_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CalendarPatternService get() {
    // The object exists before moshi is set, so code in its constructor cannot use the injected
    // value of that field.
    CalendarPatternService instance = newInstance();
    CalendarPatternService_MembersInjector.injectMoshi(instance, moshiProvider.get());
    return instance;
  }

  public static CalendarPatternService_Factory create(Provider<Moshi> moshiProvider) {
    return new CalendarPatternService_Factory(moshiProvider);
  }

  public static CalendarPatternService newInstance() {
    return new CalendarPatternService();
  }
}
