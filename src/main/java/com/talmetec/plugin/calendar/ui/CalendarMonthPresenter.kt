package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import javax.inject.Inject

/**
 * The month view's presenter: the month's file and the year's pattern.
 */
class CalendarMonthPresenter @Inject constructor() {

    @Inject
    lateinit var calendarMonthService: CalendarMonthService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService
}
