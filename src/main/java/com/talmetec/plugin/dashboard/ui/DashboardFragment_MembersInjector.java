/*
 * Fills the firebaseAnalytics, presenter, moshi and sharedPreferences fields of a
 * DashboardFragment that already exists. injectMembers() pulls one value from each stored provider
 * and passes it to the matching static setter. DashboardFragment_Factory calls the same setters
 * after constructing a fragment, so both paths write the fields the same way. The setters assign
 * the fields directly, so those fields must remain visible to this package.
 */
package com.talmetec.plugin.dashboard.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<DashboardPresenter> presenterProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Providers are held unresolved so each injectMembers() call requests values from them anew.
   */
  private DashboardFragment_MembersInjector(Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<DashboardPresenter> presenterProvider, Provider<Moshi> moshiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
    this.moshiProvider = moshiProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<DashboardPresenter> presenterProvider, Provider<Moshi> moshiProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DashboardFragment_MembersInjector(firebaseAnalyticsProvider, presenterProvider, moshiProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // If a provider throws partway, the fields already written stay overwritten and the later ones
    // keep their previous values.
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectMoshi(instance, moshiProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Plain assignment with no null check; passing null clears the field.
   */
  public static void injectFirebaseAnalytics(DashboardFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  /**
   * Replaces any presenter already on the fragment, so repeated injection swaps in the provider's
   * current result.
   */
  public static void injectPresenter(DashboardFragment instance, DashboardPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMoshi(DashboardFragment instance, Moshi moshi) {
    instance.moshi = moshi;
  }

  public static void injectSharedPreferences(DashboardFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
