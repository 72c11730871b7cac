/*
 * Fills four fields of a MainActivity from Dagger providers. create captures one provider per
 * dependency. injectMembers pulls a value from each with get() and hands it to the matching static
 * inject method, which assigns the activity field directly. Those static methods can also be
 * called on their own with a value already in hand. The injector keeps no state beyond the four
 * providers, so one instance can serve any number of activities.
 */
package com.talmetec.ui.main;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talmetec.nw.CredentialService;
import com.talmetec.plugin.calendar.fi.CalendarDayService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CredentialService> credentialServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  /**
   * Private so that instances come only from create; each provider is stored as given, without a
   * null check.
   */
  private MainActivity_MembersInjector(Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CredentialService> credentialServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.credentialServiceProvider = credentialServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectCredentialService(instance, credentialServiceProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CredentialService> credentialServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new MainActivity_MembersInjector(firebaseAnalyticsProvider, sharedPreferencesProvider, credentialServiceProvider, calendarDayServiceProvider);
  }

  /**
   * A plain field write with no null check, so a null argument leaves the field null; the field
   * must be visible from this package.
   */
  public static void injectFirebaseAnalytics(MainActivity instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectSharedPreferences(MainActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectCredentialService(MainActivity instance,
      CredentialService credentialService) {
    instance.credentialService = credentialService;
  }

  public static void injectCalendarDayService(MainActivity instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }
}
