/*
 * Supplies activity-scoped code with the account service, letting Retrofit implement it.
 */
package com.talmetec.di

import com.talmetec.nw.CredentialService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import retrofit2.Retrofit

@Module
@InstallIn(ActivityComponent::class)
object CredentialServiceModule {

    /**
     * Retrofit generates the calls from the interface's annotations, on the Retrofit the graph
     * provides.
     */
    @Provides
    fun provideCredentialService(retrofit: Retrofit): CredentialService =
        retrofit.create(CredentialService::class.java)
}
