package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import com.talmetec.plugin.calendar.fi.CalendarYearService
import javax.inject.Inject

/**
 * The calendar settings' presenter: reaches every calendar file service and the year's pattern.
 */
class CalendarSettingsPresenter @Inject constructor() {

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

    @Inject
    lateinit var calendarPatternService: CalendarPatternService
}
