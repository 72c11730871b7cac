/*
 * Builds a DashboardFragment and fills its FirebaseAnalytics, DashboardPresenter, Moshi and
 * SharedPreferences fields before returning it. get() constructs the fragment with newInstance(),
 * then pulls one value from each provider and writes it through the static setters of
 * DashboardFragment_MembersInjector. Each get() call makes a new fragment and queries all four
 * providers again, so the fragment only leaves get() fully populated.
 */
package com.talmetec.plugin.dashboard.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashboardFragment_Factory implements Factory<DashboardFragment> {
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<DashboardPresenter> presenterProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Parameter order here is firebaseAnalytics, presenter, moshi, sharedPreferences, which differs
   * from the cloud fragment factory; create() must pass them in this same order.
   */
  private DashboardFragment_Factory(Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<DashboardPresenter> presenterProvider, Provider<Moshi> moshiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
    this.moshiProvider = moshiProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DashboardFragment get() {
    // The fragment's constructor runs before any injected field is set, so those fields are still
    // at their defaults inside it.
    DashboardFragment instance = newInstance();
    // Fields are written in constructor-parameter order; if any provider throws, the exception
    // escapes and the partly filled fragment is not returned.
    DashboardFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    DashboardFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    DashboardFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    DashboardFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  public static DashboardFragment_Factory create(
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<DashboardPresenter> presenterProvider, Provider<Moshi> moshiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DashboardFragment_Factory(firebaseAnalyticsProvider, presenterProvider, moshiProvider, sharedPreferencesProvider);
  }

  public static DashboardFragment newInstance() {
    return new DashboardFragment();
  }
}
