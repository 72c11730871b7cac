package com.talmetec.plugin.dashboard.ui

import com.talmetec.BuildConfig
import com.talmetec.plugin.dashboard.nw.DashboardService
import com.talmetec.ui.plugin.FragmentPresenter
import javax.inject.Inject

/**
 * The Dashboard's presenter: the tiles' data from the app's backend.
 */
class DashboardPresenter @Inject constructor() : FragmentPresenter {

    @Inject
    lateinit var dashboardService: DashboardService

    /** What the dashboard tells about this build: a newer version's name, and whether the build fits the device. */
    data class Notices(val newVersion: String?, val deviceMismatch: Boolean)

    suspend fun notices(manufacturer: String): Notices {
        val answer = dashboardService.dashboard(manufacturer)
        val latest = (answer["versionCode"] as? Number)?.toInt() ?: 0
        val device = answer["device"] as? String
        return Notices(
            newVersion = (answer["versionName"] as? String).takeIf { latest > BuildConfig.VERSION_CODE },
            deviceMismatch = device != null && device != BuildConfig.FLAVOR_device,
        )
    }
}
