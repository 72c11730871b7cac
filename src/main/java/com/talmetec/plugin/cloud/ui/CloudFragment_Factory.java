/*
 * Builds a CloudFragment and fills its Moshi, CloudPresenter, FirebaseAnalytics and
 * SharedPreferences fields before returning it. get() first constructs the fragment through
 * newInstance(). It then pulls one value from each provider and writes it in with the static
 * setters of CloudFragment_MembersInjector, so the fragment leaves get() with all four fields set.
 * Each get() call yields a new fragment and queries every provider again.
 */
package com.talmetec.plugin.cloud.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CloudFragment_Factory implements Factory<CloudFragment> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<CloudPresenter> presenterProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Providers are stored unresolved, so no dependency is fetched until get() runs.
   */
  private CloudFragment_Factory(Provider<Moshi> moshiProvider,
      Provider<CloudPresenter> presenterProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.moshiProvider = moshiProvider;
    this.presenterProvider = presenterProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public CloudFragment get() {
    // The constructor runs before any field is written, so code in the fragment's constructor sees
    // all four injected fields at their defaults.
    CloudFragment instance = newInstance();
    // Fields are written in the order moshi, presenter, firebaseAnalytics, sharedPreferences; if a
    // provider throws, get() propagates the exception and the partly filled fragment is never
    // returned.
    CloudFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    CloudFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    CloudFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CloudFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Only wraps the four providers; argument order must match the constructor's, since all four are
   * distinct types but positional.
   */
  public static CloudFragment_Factory create(Provider<Moshi> moshiProvider,
      Provider<CloudPresenter> presenterProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CloudFragment_Factory(moshiProvider, presenterProvider, firebaseAnalyticsProvider, sharedPreferencesProvider);
  }

  public static CloudFragment newInstance() {
    return new CloudFragment();
  }
}
