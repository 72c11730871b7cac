package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import com.talmetec.plugin.calendar.fi.CalendarYearService
import com.talmetec.plugin.calendar.nw.CalendarService
import javax.inject.Inject

/**
 * The Calendar Cloud Sync screen's presenter: moves the calendar files between this device and the
 * app's own backend.
 */
class CalendarCloudSyncPresenter @Inject constructor() {

    @Inject
    lateinit var calendarService: CalendarService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarMonthService: CalendarMonthService

    @Inject
    lateinit var calendarQuarterService: CalendarQuarterService

    @Inject
    lateinit var calendarWeekService: CalendarWeekService

    @Inject
    lateinit var calendarYearService: CalendarYearService
}
