/*
 * Injects the four dependencies of an existing CalendarGoogleDriveSyncFragment. create wraps four
 * providers, and injectMembers asks each one once and passes the values to the static inject
 * methods, which simply assign the fragment's fields. CalendarGoogleDriveSyncFragment_Factory
 * calls the same static methods in the same order after building a fragment. A fragment made by
 * that factory and one injected here therefore end up with their fields set the same way.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarGoogleDriveSyncFragment_MembersInjector implements MembersInjector<CalendarGoogleDriveSyncFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> presenterProvider;

  private final Provider<GoogleSignInClient> googleSignInClientProvider;

  private CalendarGoogleDriveSyncFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarGoogleDriveSyncPresenter> presenterProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
    this.googleSignInClientProvider = googleSignInClientProvider;
  }

  public static MembersInjector<CalendarGoogleDriveSyncFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarGoogleDriveSyncPresenter> presenterProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    return new CalendarGoogleDriveSyncFragment_MembersInjector(sharedPreferencesProvider, firebaseAnalyticsProvider, presenterProvider, googleSignInClientProvider);
  }

  // Each call queries all four providers again and overwrites the fields. The presenter field gets
  // whatever presenterProvider yields, which may or may not be the same presenter that other
  // classes receive.
  @Override
  public void injectMembers(CalendarGoogleDriveSyncFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectGoogleSignInClient(instance, googleSignInClientProvider.get());
  }

  public static void injectSharedPreferences(CalendarGoogleDriveSyncFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectFirebaseAnalytics(CalendarGoogleDriveSyncFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectPresenter(CalendarGoogleDriveSyncFragment instance,
      CalendarGoogleDriveSyncPresenter presenter) {
    instance.presenter = presenter;
  }

  // Like the other inject methods, this writes the field with no null check, so googleSignInClient
  // must be a field this package can reach.
  public static void injectGoogleSignInClient(CalendarGoogleDriveSyncFragment instance,
      GoogleSignInClient googleSignInClient) {
    instance.googleSignInClient = googleSignInClient;
  }
}
