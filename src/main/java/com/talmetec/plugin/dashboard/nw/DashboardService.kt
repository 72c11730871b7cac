package com.talmetec.plugin.dashboard.nw

/**
 * The dashboard endpoints of the app's own backend, as a Retrofit interface.
 * `DashboardServiceModule` creates it from the Retrofit that `NetworkModule` builds.
 */
interface DashboardService
