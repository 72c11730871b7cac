package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarEventsService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import javax.inject.Inject

/**
 * The day page's presenter: the day's file, the year's pattern and the calendar events.
 */
class CalendarDayPresenter @Inject constructor() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    @Inject
    lateinit var calendarEventsService: CalendarEventsService
}
