package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.calendar.fi.CalendarDayService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

/**
 * Reaches the day service from the activity's component, for feeds code that is not injected.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface DirectoryDayServiceEntryPoint {
    fun calendarDayService(): CalendarDayService
}
