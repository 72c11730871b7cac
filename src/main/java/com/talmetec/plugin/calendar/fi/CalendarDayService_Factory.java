/*
 * Builds CalendarDayService objects for Dagger. get calls the no-arg constructor, then fills the
 * moshi and appContext fields through CalendarDayService_MembersInjector's static setters. Each
 * value is drawn from its Provider at call time.
 */
package com.talmetec.plugin.calendar.fi;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarDayService_Factory implements Factory<CalendarDayService> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<Context> appContextProvider;

  private CalendarDayService_Factory(Provider<Moshi> moshiProvider,
      Provider<Context> appContextProvider) {
    this.moshiProvider = moshiProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CalendarDayService get() {
    CalendarDayService instance = newInstance();
    // Fields are set only after construction, so CalendarDayService's constructor cannot see the
    // injected moshi or appContext values.
    CalendarDayService_MembersInjector.injectMoshi(instance, moshiProvider.get());
    CalendarDayService_MembersInjector.injectAppContext(instance, appContextProvider.get());
    return instance;
  }

  public static CalendarDayService_Factory create(Provider<Moshi> moshiProvider,
      Provider<Context> appContextProvider) {
    return new CalendarDayService_Factory(moshiProvider, appContextProvider);
  }

  public static CalendarDayService newInstance() {
    return new CalendarDayService();
  }
}
