/*
 * Builds a ready CalendarMonthFragment: get creates the fragment with its no-argument constructor
 * and then sets eight fields from stored providers. The first four go through
 * SurfaceFragment_MembersInjector: analytics, shared preferences, Moshi and the stroke clipboard.
 * The last four go through CalendarMonthFragment_MembersInjector: a second analytics instance, the
 * month presenter, the Google Drive sync presenter and the calendar utilities. The field set is
 * the same as in CalendarMonthFragment_MembersInjector.injectMembers, so the two lists must be
 * kept in step when a dependency is added or removed.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;
import com.talmetec.ot.StrokeClipboard;
import com.talmetec.plugin.calendar.ot.CalendarUtils;
import com.talmetec.ui.plugin.SurfaceFragment_MembersInjector;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarMonthFragment_Factory implements Factory<CalendarMonthFragment> {
  // Two FirebaseAnalytics providers are held. This one feeds the field set by
  // SurfaceFragment_MembersInjector, while firebaseAnalyticsProvider feeds the fragment's own
  // field. They are separate providers and may yield different objects.
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarMonthPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  private CalendarMonthFragment_Factory(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarMonthPresenter> presenterProvider,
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

  // The constructor runs before any field is set, so code in CalendarMonthFragment's constructor
  // sees every injected field as null. Injection happens in the order written, with the
  // SurfaceFragment_MembersInjector fields first. Each call to get makes a new fragment and calls
  // get on all eight providers again.
  @Override
  public CalendarMonthFragment get() {
    CalendarMonthFragment instance = newInstance();
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    CalendarMonthFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarMonthFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    CalendarMonthFragment_MembersInjector.injectSyncPresenter(instance, syncPresenterProvider.get());
    CalendarMonthFragment_MembersInjector.injectUtils(instance, utilsProvider.get());
    return instance;
  }

  public static CalendarMonthFragment_Factory create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarMonthPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    return new CalendarMonthFragment_Factory(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider);
  }

  // Bare construction with no injection, so a fragment obtained only this way has all eight fields
  // unset.
  public static CalendarMonthFragment newInstance() {
    return new CalendarMonthFragment();
  }
}
