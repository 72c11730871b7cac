package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import javax.inject.Inject

/**
 * The week view's presenter: the week's file and the year's pattern.
 */
class CalendarWeekPresenter @Inject constructor() {

    @Inject
    lateinit var calendarWeekService: CalendarWeekService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService
}
