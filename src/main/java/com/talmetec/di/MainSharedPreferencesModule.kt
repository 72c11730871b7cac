/*
 * Supplies activity-scoped code with the app's main settings file.
 */
package com.talmetec.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ActivityComponent::class)
object MainSharedPreferencesModule {

    /** The app's settings file, the one every injected [SharedPreferences] reads and writes. */
    const val PREFERENCES_NAME = "MAIN"

    /**
     * Android keeps one preferences object per file name in a process, so every injection shares
     * the same object and sees each other's edits.
     */
    @Provides
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
