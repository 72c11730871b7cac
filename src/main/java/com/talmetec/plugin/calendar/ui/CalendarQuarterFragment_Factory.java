/*
 * Produces a fully wired CalendarQuarterFragment: get constructs it with no arguments and then
 * assigns eight dependencies taken from stored providers. SurfaceFragment_MembersInjector writes
 * analytics, shared preferences, Moshi and the stroke clipboard.
 * CalendarQuarterFragment_MembersInjector writes a second analytics instance, the quarter
 * presenter, a CalendarGoogleDriveSyncPresenter and the calendar utilities. Apart from the
 * presenter type, the wiring matches CalendarMonthFragment_Factory step for step.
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
public final class CalendarQuarterFragment_Factory implements Factory<CalendarQuarterFragment> {
  // Both this and firebaseAnalyticsProvider supply FirebaseAnalytics. Because they share a type,
  // type checking cannot catch them being passed to create in the wrong order.
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  // Typed to CalendarQuarterPresenter, the one provider here whose type differs from
  // CalendarMonthFragment_Factory.
  private final Provider<CalendarQuarterPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  private CalendarQuarterFragment_Factory(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarQuarterPresenter> presenterProvider,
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

  // Nothing is injected until the constructor returns, so the fragment's constructor must not rely
  // on these fields. Every call to get builds a separate fragment and invokes all eight providers
  // anew, with the SurfaceFragment_MembersInjector fields first. If a provider throws, the
  // half-filled fragment is dropped and the exception propagates.
  @Override
  public CalendarQuarterFragment get() {
    CalendarQuarterFragment instance = newInstance();
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    CalendarQuarterFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarQuarterFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    CalendarQuarterFragment_MembersInjector.injectSyncPresenter(instance, syncPresenterProvider.get());
    CalendarQuarterFragment_MembersInjector.injectUtils(instance, utilsProvider.get());
    return instance;
  }

  public static CalendarQuarterFragment_Factory create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarQuarterPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    return new CalendarQuarterFragment_Factory(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider);
  }

  // Used by get and also callable on its own, in which case the result has none of its eight
  // fields set.
  public static CalendarQuarterFragment newInstance() {
    return new CalendarQuarterFragment();
  }
}
