/*
 * Fills four fields of a SurfaceFragment from Dagger providers: analytics, preferences, a Moshi
 * instance and a StrokeClipboard. create stores one provider per dependency. injectMembers asks
 * each provider for a value with get() and passes it to the matching static inject method, which
 * writes the fragment field directly. The injector holds only the providers, so it can be reused
 * across fragments.
 */
package com.talmetec.ui.plugin;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;
import com.talmetec.ot.StrokeClipboard;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SurfaceFragment_MembersInjector implements MembersInjector<SurfaceFragment> {
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  /**
   * Reached only through create; the providers are kept as passed, unchecked.
   */
  private SurfaceFragment_MembersInjector(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider) {
    this.privateFirebaseAnalyticsProvider = privateFirebaseAnalyticsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.moshiProvider = moshiProvider;
    this.strokeClipboardProvider = strokeClipboardProvider;
  }

  @Override
  public void injectMembers(SurfaceFragment instance) {
    injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectMoshi(instance, moshiProvider.get());
    injectStrokeClipboard(instance, strokeClipboardProvider.get());
  }

  public static MembersInjector<SurfaceFragment> create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider) {
    return new SurfaceFragment_MembersInjector(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider);
  }

  /**
   * Writes the field named privateFirebaseAnalytics on the fragment; there is no null check, so a
   * null is stored as is.
   */
  public static void injectPrivateFirebaseAnalytics(SurfaceFragment instance,
      FirebaseAnalytics privateFirebaseAnalytics) {
    instance.privateFirebaseAnalytics = privateFirebaseAnalytics;
  }

  public static void injectSharedPreferences(SurfaceFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectMoshi(SurfaceFragment instance, Moshi moshi) {
    instance.moshi = moshi;
  }

  public static void injectStrokeClipboard(SurfaceFragment instance,
      StrokeClipboard strokeClipboard) {
    instance.strokeClipboard = strokeClipboard;
  }
}
