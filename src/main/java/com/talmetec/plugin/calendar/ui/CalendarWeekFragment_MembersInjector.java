/*
 * Fills the injectable fields of a CalendarWeekFragment that already exists, rather than building
 * one. create stores eight providers, and injectMembers takes one value from each. The first four
 * values go to SurfaceFragment_MembersInjector and the last four to the static setters here.
 * CalendarWeekFragment_Factory.get() also calls those static setters directly, so renaming or
 * retyping a fragment field means changing both this class and the factory.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;
import com.talmetec.ot.StrokeClipboard;
import com.talmetec.plugin.calendar.ot.CalendarUtils;
import com.talmetec.ui.plugin.SurfaceFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarWeekFragment_MembersInjector implements MembersInjector<CalendarWeekFragment> {
  /**
   * Feeds SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics, not this class's
   * injectFirebaseAnalytics.
   */
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarWeekPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  /**
   * Private, so create is the only way to build one. Providers are kept rather than resolved, so
   * their get() runs again on every injectMembers call.
   */
  private CalendarWeekFragment_MembersInjector(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarWeekPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    this.privateFirebaseAnalyticsProvider = privateFirebaseAnalyticsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.moshiProvider = moshiProvider;
    this.strokeClipboardProvider = strokeClipboardProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
    this.syncPresenterProvider = syncPresenterProvider;
    this.utilsProvider = utilsProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers depend only on injectMembers.
   */
  public static MembersInjector<CalendarWeekFragment> create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarWeekPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    return new CalendarWeekFragment_MembersInjector(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider);
  }

  @Override
  public void injectMembers(CalendarWeekFragment instance) {
    // Runs the same eight steps in the same order as CalendarWeekFragment_Factory.get(): the
    // SurfaceFragment fields first, then the fragment's own. A provider that throws leaves the
    // earlier fields already set.
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    // These static helpers take plain values, so the factory can reuse them without holding an
    // instance of this injector.
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectSyncPresenter(instance, syncPresenterProvider.get());
    injectUtils(instance, utilsProvider.get());
  }

  /**
   * Writes straight to the field, so the field must be visible within this package. Any value,
   * null included, is stored without a check, and a second call replaces the first value.
   */
  public static void injectFirebaseAnalytics(CalendarWeekFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectPresenter(CalendarWeekFragment instance,
      CalendarWeekPresenter presenter) {
    // Replaces any presenter already held by the fragment.
    instance.presenter = presenter;
  }

  public static void injectSyncPresenter(CalendarWeekFragment instance,
      CalendarGoogleDriveSyncPresenter syncPresenter) {
    // The same sync presenter type is also injected into CalendarYearFragment.
    instance.syncPresenter = syncPresenter;
  }

  public static void injectUtils(CalendarWeekFragment instance, CalendarUtils utils) {
    // Plain assignment; no null check is made.
    instance.utils = utils;
  }
}
