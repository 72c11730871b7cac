/*
 * Builds CalendarUtils objects for Dagger. get() calls the no-argument constructor through
 * newInstance(), then passes the new object and the provider's current SharedPreferences to
 * CalendarUtils_MembersInjector.injectSharedPreferences, so the field is set after construction
 * rather than passed in.
 */
package com.talmetec.plugin.calendar.ot;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarUtils_Factory implements Factory<CalendarUtils> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private CalendarUtils_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public CalendarUtils get() {
    CalendarUtils instance = newInstance();
    // The field is written only after the constructor has returned, so code in the CalendarUtils
    // constructor cannot see the injected preferences.
    CalendarUtils_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  public static CalendarUtils_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CalendarUtils_Factory(sharedPreferencesProvider);
  }

  public static CalendarUtils newInstance() {
    return new CalendarUtils();
  }
}
