/*
 * Supplies activity-scoped code with the Firebase Analytics handle.
 */
package com.talmetec.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ActivityComponent::class)
object FirebaseAnalyticsModule {

    /**
     * Built from the application context, not the activity, so the handle keeps no activity alive;
     * getInstance hands back one shared instance.
     */
    @Provides
    fun provideFirebaseAnalytics(@ApplicationContext context: Context): FirebaseAnalytics =
        FirebaseAnalytics.getInstance(context)
}
