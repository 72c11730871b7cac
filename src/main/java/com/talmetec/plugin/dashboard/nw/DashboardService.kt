package com.talmetec.plugin.dashboard.nw

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The dashboard endpoints of the app's own backend, as a Retrofit interface.
 * `DashboardServiceModule` creates it from the Retrofit that `NetworkModule` builds.
 */
interface DashboardService {

    /**
     * The newest version of the app (`versionCode`, `versionName`, `url`) and the build flavour
     * (`device`) meant for the device [manufacturer] makes.
     */
    @GET("dashboard")
    suspend fun dashboard(@Query("manufacturer") manufacturer: String): Map<String, Any>
}
