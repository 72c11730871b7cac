/*
 * Sets the dashboardService field on an existing DashboardPresenter, using the same static setter
 * that DashboardPresenter_Factory calls after construction.
 */
package com.talmetec.plugin.dashboard.ui;

import com.talmetec.plugin.dashboard.nw.DashboardService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class DashboardPresenter_MembersInjector implements MembersInjector<DashboardPresenter> {
  private final Provider<DashboardService> dashboardServiceProvider;

  private DashboardPresenter_MembersInjector(
      Provider<DashboardService> dashboardServiceProvider) {
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  public static MembersInjector<DashboardPresenter> create(
      Provider<DashboardService> dashboardServiceProvider) {
    return new DashboardPresenter_MembersInjector(dashboardServiceProvider);
  }

  @Override
  public void injectMembers(DashboardPresenter instance) {
    // Reads the provider on every call, so injecting twice replaces the service with the
    // provider's newer result.
    injectDashboardService(instance, dashboardServiceProvider.get());
  }

  /**
   * Direct field write with no null check; a null argument clears the field.
   */
  public static void injectDashboardService(DashboardPresenter instance,
      DashboardService dashboardService) {
    instance.dashboardService = dashboardService;
  }
}
