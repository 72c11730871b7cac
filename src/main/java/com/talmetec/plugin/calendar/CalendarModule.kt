package com.talmetec.plugin.calendar

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ActivityComponent::class)
object CalendarModule {

    /**
     * The plain Context that the calendar's file services (CalendarDayService.appContext) and the
     * ledger corpus are given: the application's, so they never hold an activity.
     */
    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context
}
