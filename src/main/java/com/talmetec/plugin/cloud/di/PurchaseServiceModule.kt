/*
 * Supplies PurchaseService to activity-scoped injection by having the injected Retrofit build the
 * interface; with no scope annotation, each injection gets a new instance.
 */
package com.talmetec.plugin.cloud.di

import com.talmetec.plugin.cloud.nw.PurchaseService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import retrofit2.Retrofit

@Module
@InstallIn(ActivityComponent::class)
object PurchaseServiceModule {

    @Provides
    fun providePurchaseService(retrofit: Retrofit): PurchaseService = retrofit.create(PurchaseService::class.java)
}
