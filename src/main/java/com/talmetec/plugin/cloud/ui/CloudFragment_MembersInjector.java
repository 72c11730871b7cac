/*
 * Fills the moshi, presenter, firebaseAnalytics and sharedPreferences fields of a CloudFragment
 * that already exists. injectMembers() pulls one value from each stored provider and passes it to
 * the matching static setter. CloudFragment_Factory calls those same setters directly after
 * constructing a fragment, so both paths write the fields identically. Because the setters assign
 * the fields directly, those fields must stay visible to this package.
 */
package com.talmetec.plugin.cloud.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CloudFragment_MembersInjector implements MembersInjector<CloudFragment> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<CloudPresenter> presenterProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Providers are kept unresolved so each injectMembers() call asks them for values again.
   */
  private CloudFragment_MembersInjector(Provider<Moshi> moshiProvider,
      Provider<CloudPresenter> presenterProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.moshiProvider = moshiProvider;
    this.presenterProvider = presenterProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<CloudFragment> create(Provider<Moshi> moshiProvider,
      Provider<CloudPresenter> presenterProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CloudFragment_MembersInjector(moshiProvider, presenterProvider, firebaseAnalyticsProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CloudFragment instance) {
    // If one provider throws, the fields before it are already overwritten and the ones after it
    // keep their old values.
    injectMoshi(instance, moshiProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Plain assignment with no null check, so a null argument clears the field.
   */
  public static void injectMoshi(CloudFragment instance, Moshi moshi) {
    instance.moshi = moshi;
  }

  /**
   * Replaces any presenter already on the fragment; a second injectMembers() call swaps in
   * whatever the provider returns then.
   */
  public static void injectPresenter(CloudFragment instance, CloudPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFirebaseAnalytics(CloudFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectSharedPreferences(CloudFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
