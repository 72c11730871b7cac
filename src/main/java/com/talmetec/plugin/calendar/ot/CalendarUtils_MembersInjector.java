/*
 * Sets the sharedPreferences field of a CalendarUtils object that already exists. injectMembers
 * reads one value from the stored provider and hands it to the static injectSharedPreferences,
 * which CalendarUtils_Factory also calls directly when it builds new objects.
 */
package com.talmetec.plugin.calendar.ot;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarUtils_MembersInjector implements MembersInjector<CalendarUtils> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private CalendarUtils_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(CalendarUtils instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static MembersInjector<CalendarUtils> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CalendarUtils_MembersInjector(sharedPreferencesProvider);
  }

  public static void injectSharedPreferences(CalendarUtils instance,
      SharedPreferences sharedPreferences) {
    // This is a plain field write with no check, so a null value is stored as is and a null
    // instance throws NullPointerException. The field must be visible within this package.
    instance.sharedPreferences = sharedPreferences;
  }
}
