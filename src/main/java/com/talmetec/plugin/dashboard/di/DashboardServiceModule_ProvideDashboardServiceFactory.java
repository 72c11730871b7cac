/*
 * Supplies a DashboardService by taking a Retrofit from the held provider and passing it to
 * provideDashboardService on the DashboardServiceModule singleton. A null from that module method
 * is turned into an exception by Preconditions.checkNotNullFromProvides rather than being
 * returned.
 */
package com.talmetec.plugin.dashboard.di;

import com.talmetec.plugin.dashboard.nw.DashboardService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class DashboardServiceModule_ProvideDashboardServiceFactory implements Factory<DashboardService> {
  private final Provider<Retrofit> retrofitProvider;

  private DashboardServiceModule_ProvideDashboardServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DashboardService get() {
    // No caching: every get() call reads the Retrofit provider and reruns the module method.
    return provideDashboardService(retrofitProvider.get());
  }

  public static DashboardServiceModule_ProvideDashboardServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new DashboardServiceModule_ProvideDashboardServiceFactory(retrofitProvider);
  }

  /**
   * Static path for callers that already hold a Retrofit; the null check still applies.
   */
  public static DashboardService provideDashboardService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(DashboardServiceModule.INSTANCE.provideDashboardService(retrofit));
  }
}
