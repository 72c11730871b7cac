/*
 * Fills the sharedPreferences, firebaseAnalytics and presenter fields of a
 * CalendarCloudSyncFragment that has already been constructed. injectMembers reads each of its
 * three stored providers once and passes the values to the public static setters.
 * CalendarCloudSyncFragment_Factory calls those same setters when it creates fragments itself, so
 * both paths write the same fields.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarCloudSyncFragment_MembersInjector implements MembersInjector<CalendarCloudSyncFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarCloudSyncPresenter> presenterProvider;

  private CalendarCloudSyncFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarCloudSyncPresenter> presenterProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(CalendarCloudSyncFragment instance) {
    // Values are requested in the order shared preferences, analytics, presenter, which matches
    // the order used by CalendarCloudSyncFragment_Factory.get().
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static MembersInjector<CalendarCloudSyncFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarCloudSyncPresenter> presenterProvider) {
    return new CalendarCloudSyncFragment_MembersInjector(sharedPreferencesProvider, firebaseAnalyticsProvider, presenterProvider);
  }

  public static void injectSharedPreferences(CalendarCloudSyncFragment instance,
      SharedPreferences sharedPreferences) {
    // Each setter is a direct field write with no null check, so the target fields must be visible
    // within this package.
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectFirebaseAnalytics(CalendarCloudSyncFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectPresenter(CalendarCloudSyncFragment instance,
      CalendarCloudSyncPresenter presenter) {
    // Calling this again replaces the presenter reference; nothing here releases the previous one.
    instance.presenter = presenter;
  }
}
