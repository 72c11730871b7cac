/*
 * Declares one hook by which an implementing component injects a DashboardFragment.
 */
package com.talmetec.plugin.dashboard.ui;

public interface DashboardFragment_GeneratedInjector {
  void injectDashboardFragment(DashboardFragment dashboardFragment);
}
