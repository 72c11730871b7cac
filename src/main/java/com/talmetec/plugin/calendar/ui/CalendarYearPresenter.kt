package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarYearService
import javax.inject.Inject

/**
 * The year view's presenter: the year's file and the year's pattern.
 */
class CalendarYearPresenter @Inject constructor() {

    @Inject
    lateinit var calendarYearService: CalendarYearService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService
}
