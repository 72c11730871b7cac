/*
 * Gives activity-scoped graphs the Retrofit CalendarService.
 */
package com.talmetec.plugin.calendar.di

import com.talmetec.plugin.calendar.nw.CalendarService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import retrofit2.Retrofit

@Module
@InstallIn(ActivityComponent::class)
object CalendarServiceModule {

    /**
     * Unscoped, so each injection calls retrofit.create again for a new implementation of the
     * interface.
     */
    @Provides
    fun provideCalendarService(retrofit: Retrofit): CalendarService = retrofit.create(CalendarService::class.java)
}
