package com.talmetec.plugin.dashboard.ui

import com.talmetec.plugin.dashboard.nw.DashboardService
import com.talmetec.ui.plugin.FragmentPresenter
import javax.inject.Inject

/**
 * The Dashboard's presenter: the tiles' data from the app's backend.
 */
class DashboardPresenter @Inject constructor() : FragmentPresenter {

    @Inject
    lateinit var dashboardService: DashboardService
}
