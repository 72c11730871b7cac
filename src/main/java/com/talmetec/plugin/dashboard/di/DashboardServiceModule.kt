/*
 * Supplies DashboardService, which DashboardPresenter injects, by having the injected Retrofit
 * build the interface; unscoped, so each injection gets a new instance.
 */
package com.talmetec.plugin.dashboard.di

import com.talmetec.plugin.dashboard.nw.DashboardService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import retrofit2.Retrofit

@Module
@InstallIn(ActivityComponent::class)
object DashboardServiceModule {

    @Provides
    fun provideDashboardService(retrofit: Retrofit): DashboardService = retrofit.create(DashboardService::class.java)
}
