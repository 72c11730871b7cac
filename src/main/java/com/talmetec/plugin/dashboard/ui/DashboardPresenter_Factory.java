/*
 * Creates a DashboardPresenter and sets its DashboardService before returning it. get() runs the
 * no-argument constructor, then stores one value from the provider through
 * DashboardPresenter_MembersInjector.
 */
package com.talmetec.plugin.dashboard.ui;

import com.talmetec.plugin.dashboard.nw.DashboardService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashboardPresenter_Factory implements Factory<DashboardPresenter> {
  private final Provider<DashboardService> dashboardServiceProvider;

  private DashboardPresenter_Factory(Provider<DashboardService> dashboardServiceProvider) {
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public DashboardPresenter get() {
    // The constructor runs before the service is set, so the presenter cannot use it during
    // construction.
    DashboardPresenter instance = newInstance();
    DashboardPresenter_MembersInjector.injectDashboardService(instance, dashboardServiceProvider.get());
    return instance;
  }

  public static DashboardPresenter_Factory create(
      Provider<DashboardService> dashboardServiceProvider) {
    return new DashboardPresenter_Factory(dashboardServiceProvider);
  }

  public static DashboardPresenter newInstance() {
    return new DashboardPresenter();
  }
}
