/*
 * Builds a fully wired CalendarWeekFragment for Dagger. create stores eight providers. Each get()
 * call makes a bare fragment through newInstance, then takes one value from every provider and
 * writes it into the fragment. The first four values go through SurfaceFragment_MembersInjector
 * and the last four through CalendarWeekFragment_MembersInjector's static setters. As a result,
 * this factory and that injector fill the same fields in the same order.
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

public final class CalendarWeekFragment_Factory implements Factory<CalendarWeekFragment> {
  /**
   * Supplies the privateFirebaseAnalytics value written by SurfaceFragment_MembersInjector. It is
   * held apart from firebaseAnalyticsProvider, so the two fields can receive different objects.
   */
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  /**
   * Supplies the fragment's own firebaseAnalytics field, which is separate from the one set
   * through SurfaceFragment_MembersInjector.
   */
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarWeekPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  /**
   * Private, so instances come only from create. Every provider is stored without a null check, so
   * a null provider shows up only when get() calls it.
   */
  private CalendarWeekFragment_Factory(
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

  @Override
  public CalendarWeekFragment get() {
    // Nothing is injected yet; the fragment's fields stay as its constructor left them until the
    // lines below run.
    CalendarWeekFragment instance = newInstance();
    // Fields handled by SurfaceFragment_MembersInjector are filled first, then the fragment's own
    // four. Each provider's get() runs once per call, in this order. If one throws, the
    // half-filled fragment is never returned.
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    // These four setters are the same static methods that
    // CalendarWeekFragment_MembersInjector.injectMembers uses, so both paths stay in step.
    CalendarWeekFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarWeekFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    CalendarWeekFragment_MembersInjector.injectSyncPresenter(instance, syncPresenterProvider.get());
    CalendarWeekFragment_MembersInjector.injectUtils(instance, utilsProvider.get());
    return instance;
  }

  public static CalendarWeekFragment_Factory create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarWeekPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider) {
    return new CalendarWeekFragment_Factory(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider);
  }

  /**
   * Uses the no-argument constructor and injects nothing. A fragment from here needs injectMembers
   * before its presenter, syncPresenter or utils fields hold injected values.
   */
  public static CalendarWeekFragment newInstance() {
    return new CalendarWeekFragment();
  }
}
