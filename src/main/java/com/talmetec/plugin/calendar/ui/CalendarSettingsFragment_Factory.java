/*
 * Builds new CalendarSettingsFragment objects. get() constructs the fragment with its no-argument
 * constructor and then fills its shared preferences, analytics and presenter fields through the
 * static setters of CalendarSettingsFragment_MembersInjector. The fill order matches that
 * injector's injectMembers, so a fragment built here and one injected there end up with the same
 * three fields set.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarSettingsFragment_Factory implements Factory<CalendarSettingsFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarSettingsPresenter> presenterProvider;

  private CalendarSettingsFragment_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarSettingsPresenter> presenterProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public CalendarSettingsFragment get() {
    // Each call creates a fresh fragment and calls get() on all three providers again, including
    // the presenter provider.
    CalendarSettingsFragment instance = newInstance();
    CalendarSettingsFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    CalendarSettingsFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarSettingsFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static CalendarSettingsFragment_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarSettingsPresenter> presenterProvider) {
    return new CalendarSettingsFragment_Factory(sharedPreferencesProvider, firebaseAnalyticsProvider, presenterProvider);
  }

  // Returns a fragment whose three fields are still unset.
  public static CalendarSettingsFragment newInstance() {
    return new CalendarSettingsFragment();
  }
}
