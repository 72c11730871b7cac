package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import javax.inject.Inject

/**
 * The quarter view's presenter: the quarter's file and the year's pattern.
 */
class CalendarQuarterPresenter @Inject constructor() {

    @Inject
    lateinit var calendarQuarterService: CalendarQuarterService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService
}
