/*
 * Supplies a PurchaseService by pulling a Retrofit from the held provider and passing it to
 * providePurchaseService on the PurchaseServiceModule singleton. If that module method returns
 * null, Preconditions.checkNotNullFromProvides throws instead of letting null through.
 */
package com.talmetec.plugin.cloud.di;

import com.talmetec.plugin.cloud.nw.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class PurchaseServiceModule_ProvidePurchaseServiceFactory implements Factory<PurchaseService> {
  private final Provider<Retrofit> retrofitProvider;

  private PurchaseServiceModule_ProvidePurchaseServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PurchaseService get() {
    // Nothing is cached here, so each get() call reads the Retrofit provider again and reruns the
    // module method.
    return providePurchaseService(retrofitProvider.get());
  }

  public static PurchaseServiceModule_ProvidePurchaseServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PurchaseServiceModule_ProvidePurchaseServiceFactory(retrofitProvider);
  }

  /**
   * Callers that already hold a Retrofit can use this static path and skip the provider step; the
   * null check still applies.
   */
  public static PurchaseService providePurchaseService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(PurchaseServiceModule.INSTANCE.providePurchaseService(retrofit));
  }
}
