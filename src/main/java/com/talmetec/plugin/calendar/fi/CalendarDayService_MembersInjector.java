/*
 * Injects an existing CalendarDayService. injectMembers fetches a Moshi and an app Context from
 * the two Providers kept since create. It stores them through the static injectMoshi and
 * injectAppContext, which CalendarDayService_Factory also reuses.
 */
package com.talmetec.plugin.calendar.fi;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarDayService_MembersInjector implements MembersInjector<CalendarDayService> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<Context> appContextProvider;

  private CalendarDayService_MembersInjector(Provider<Moshi> moshiProvider,
      Provider<Context> appContextProvider) {
    this.moshiProvider = moshiProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public void injectMembers(CalendarDayService instance) {
    // Moshi is set before the Context. Both Providers are queried on every call, and nothing is
    // cached here.
    injectMoshi(instance, moshiProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static MembersInjector<CalendarDayService> create(Provider<Moshi> moshiProvider,
      Provider<Context> appContextProvider) {
    return new CalendarDayService_MembersInjector(moshiProvider, appContextProvider);
  }

  public static void injectMoshi(CalendarDayService instance, Moshi moshi) {
    instance.moshi = moshi;
  }

  /**
   * A plain field write: the Context passed in replaces any earlier value on the instance.
   */
  public static void injectAppContext(CalendarDayService instance, Context appContext) {
    instance.appContext = appContext;
  }
}
