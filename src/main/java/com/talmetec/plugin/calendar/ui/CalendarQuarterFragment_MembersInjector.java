/*
 * Fills the dependency fields of a CalendarQuarterFragment that already exists, using eight
 * providers held since construction. injectMembers first sets the four fields the fragment
 * inherits from SurfaceFragment by delegating to SurfaceFragment_MembersInjector, then assigns the
 * fragment's own four fields through the static inject methods below. Each call runs get() on
 * every provider again, so injecting the same fragment twice overwrites all eight fields. The
 * constructor is private, so instances come only from create.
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
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarQuarterFragment_MembersInjector implements MembersInjector<CalendarQuarterFragment> {
  // Supplies the analytics object for the SurfaceFragment base field. It is separate from
  // firebaseAnalyticsProvider below, which feeds the fragment's own field, and the two may or may
  // not yield the same object.
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarQuarterPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  // Each provider is stored unchanged and none is checked for null.
  private CalendarQuarterFragment_MembersInjector(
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

  @Override
  public void injectMembers(CalendarQuarterFragment instance) {
    // Base-class fields are set before the fragment's own ones, and the providers' get() calls
    // happen in this same sequence. The order matters only if a provider's get() has side effects.
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    // Values from providers are stored as they are, including null, and no check is made here.
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectSyncPresenter(instance, syncPresenterProvider.get());
    injectUtils(instance, utilsProvider.get());
  }

  // The argument order must match the constructor's. The two FirebaseAnalytics providers share a
  // type, so swapping them still compiles but sends each value to the other field.
  public static MembersInjector<CalendarQuarterFragment> create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarQuarterPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    return new CalendarQuarterFragment_MembersInjector(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider);
  }

  // This setter is static, so the same assignment can be reused without a MembersInjector object.
  // It writes the field directly, which requires the field to be reachable from this package.
  public static void injectFirebaseAnalytics(CalendarQuarterFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectPresenter(CalendarQuarterFragment instance,
      CalendarQuarterPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSyncPresenter(CalendarQuarterFragment instance,
      CalendarGoogleDriveSyncPresenter syncPresenter) {
    instance.syncPresenter = syncPresenter;
  }

  public static void injectUtils(CalendarQuarterFragment instance, CalendarUtils utils) {
    instance.utils = utils;
  }
}
