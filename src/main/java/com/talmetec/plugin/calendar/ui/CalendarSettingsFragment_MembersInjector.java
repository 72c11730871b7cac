/*
 * Fills the three dependency fields of a CalendarSettingsFragment that already exists, in the
 * order shared preferences, analytics, presenter. Its static setters are public so
 * CalendarSettingsFragment_Factory can reuse them when it builds a new fragment. Each setter
 * writes its field directly, so those fields must be visible within this package.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarSettingsFragment_MembersInjector implements MembersInjector<CalendarSettingsFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarSettingsPresenter> presenterProvider;

  private CalendarSettingsFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarSettingsPresenter> presenterProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
  }

  // Unlike the quarter fragment's injector, nothing is delegated to a base-class injector, and
  // only the fragment's own three fields are set.
  @Override
  public void injectMembers(CalendarSettingsFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  // The constructor is private, so this is the only way to obtain an instance.
  public static MembersInjector<CalendarSettingsFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarSettingsPresenter> presenterProvider) {
    return new CalendarSettingsFragment_MembersInjector(sharedPreferencesProvider, firebaseAnalyticsProvider, presenterProvider);
  }

  public static void injectSharedPreferences(CalendarSettingsFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectFirebaseAnalytics(CalendarSettingsFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  // Whatever the provider yields, including null, replaces any presenter the fragment already
  // holds.
  public static void injectPresenter(CalendarSettingsFragment instance,
      CalendarSettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
