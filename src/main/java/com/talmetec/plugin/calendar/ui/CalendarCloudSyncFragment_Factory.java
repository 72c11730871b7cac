/*
 * Builds CalendarCloudSyncFragment objects for Dagger. get() constructs the fragment with its
 * no-argument constructor, then fills three fields (shared preferences, analytics and the
 * presenter) by passing each provider's current value to the matching static method of
 * CalendarCloudSyncFragment_MembersInjector. The factory keeps only the three providers given to
 * create(), so it holds no fragment state between calls.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarCloudSyncFragment_Factory implements Factory<CalendarCloudSyncFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarCloudSyncPresenter> presenterProvider;

  private CalendarCloudSyncFragment_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarCloudSyncPresenter> presenterProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public CalendarCloudSyncFragment get() {
    // Each call yields a separate fragment object. Whether the three injected values are shared
    // between fragments depends on the providers.
    CalendarCloudSyncFragment instance = newInstance();
    CalendarCloudSyncFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    CalendarCloudSyncFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarCloudSyncFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static CalendarCloudSyncFragment_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarCloudSyncPresenter> presenterProvider) {
    return new CalendarCloudSyncFragment_Factory(sharedPreferencesProvider, firebaseAnalyticsProvider, presenterProvider);
  }

  public static CalendarCloudSyncFragment newInstance() {
    return new CalendarCloudSyncFragment();
  }
}
