/*
 * Fills the dependencies of a CalendarMonthFragment that already exists, unlike the factory, which
 * also constructs it. injectMembers first writes the four fields handled by
 * SurfaceFragment_MembersInjector, then the fragment's own four through this class's static inject
 * methods, which the factory also calls. Those static methods assign directly to
 * firebaseAnalytics, presenter, syncPresenter and utils, so those fields must stay non-private
 * within this package.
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

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarMonthFragment_MembersInjector implements MembersInjector<CalendarMonthFragment> {
  // These eight providers match those of CalendarMonthFragment_Factory in type and order.
  // privateFirebaseAnalyticsProvider and firebaseAnalyticsProvider have the same type, so swapping
  // them in create would still compile and would feed each field the other's value.
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarMonthPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  private CalendarMonthFragment_MembersInjector(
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

  // Calls get on every provider each time it runs, so injecting the same fragment twice replaces
  // all eight fields. If a provider throws, the fields already assigned in this call keep their
  // new values.
  @Override
  public void injectMembers(CalendarMonthFragment instance) {
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectSyncPresenter(instance, syncPresenterProvider.get());
    injectUtils(instance, utilsProvider.get());
  }

  // The only way to obtain this injector, because the constructor is private. The providers are
  // stored without being invoked.
  public static MembersInjector<CalendarMonthFragment> create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarMonthPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    return new CalendarMonthFragment_MembersInjector(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider);
  }

  // Sets the fragment's own analytics field, which is distinct from the one
  // SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics sets. There is no null check,
  // so null is stored as given.
  public static void injectFirebaseAnalytics(CalendarMonthFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectPresenter(CalendarMonthFragment instance,
      CalendarMonthPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSyncPresenter(CalendarMonthFragment instance,
      CalendarGoogleDriveSyncPresenter syncPresenter) {
    instance.syncPresenter = syncPresenter;
  }

  // The last of the four own-field setters, and the last write in injectMembers.
  public static void injectUtils(CalendarMonthFragment instance, CalendarUtils utils) {
    instance.utils = utils;
  }
}
