/*
 * Creates CalendarGoogleDriveSyncFragment instances for Dagger. get builds a new fragment with its
 * no-argument constructor, then sets the shared preferences, analytics, presenter and sign-in
 * client through the static methods of CalendarGoogleDriveSyncFragment_MembersInjector. The four
 * providers are fixed when create is called and are asked again on every get, so each fragment
 * receives whatever those providers return at that moment.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarGoogleDriveSyncFragment_Factory implements Factory<CalendarGoogleDriveSyncFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> presenterProvider;

  private final Provider<GoogleSignInClient> googleSignInClientProvider;

  private CalendarGoogleDriveSyncFragment_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarGoogleDriveSyncPresenter> presenterProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
    this.googleSignInClientProvider = googleSignInClientProvider;
  }

  @Override
  public CalendarGoogleDriveSyncFragment get() {
    // A new fragment is made on each call. Until the last inject call finishes its fields have not
    // been set, so the fragment's constructor and field initialisers cannot rely on them.
    CalendarGoogleDriveSyncFragment instance = newInstance();
    CalendarGoogleDriveSyncFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    CalendarGoogleDriveSyncFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarGoogleDriveSyncFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    CalendarGoogleDriveSyncFragment_MembersInjector.injectGoogleSignInClient(instance, googleSignInClientProvider.get());
    return instance;
  }

  public static CalendarGoogleDriveSyncFragment_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarGoogleDriveSyncPresenter> presenterProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    return new CalendarGoogleDriveSyncFragment_Factory(sharedPreferencesProvider, firebaseAnalyticsProvider, presenterProvider, googleSignInClientProvider);
  }

  // Builds a bare fragment with no injected fields; a caller using it directly must inject the
  // fields itself.
  public static CalendarGoogleDriveSyncFragment newInstance() {
    return new CalendarGoogleDriveSyncFragment();
  }
}
