package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import com.talmetec.plugin.calendar.fi.CalendarYearService
import java.io.File
import java.time.LocalDate
import java.time.temporal.WeekFields
import java.util.Locale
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

    /**
     * Pattern sync: the pattern of [date]'s year applied to that year's pages that have files, each kind given the
     * page style and note page the pattern names for it (as CalendarPattern.updateDay does for a day), and saved.
     */
    fun syncPattern(root: File, date: LocalDate, locale: Locale) {
        val p = calendarPatternService.load(root, date, locale)
        for (d in generateSequence(date.withDayOfYear(1)) { it.plusDays(1) }.takeWhile { it.year == date.year }) {
            if (calendarDayService.exists(root, d)) calendarDayService.save(root, d, calendarDayService.load(root, d, null, locale).also(p::updateDay))
            if ((d.dayOfYear == 1 || d.dayOfWeek == WeekFields.of(locale).firstDayOfWeek) && calendarWeekService.exists(root, d, locale))
                calendarWeekService.save(root, d, calendarWeekService.load(root, d, locale).also { p.update(it, p.weekPage, p.weekNote) })
            if (d.dayOfMonth != 1) continue
            if (calendarMonthService.exists(root, d)) calendarMonthService.save(root, d, calendarMonthService.load(root, d, locale).also { p.update(it, p.monthPage, p.monthNote) })
            if (d.monthValue % 3 == 1 && calendarQuarterService.exists(root, d))
                calendarQuarterService.save(root, d, calendarQuarterService.load(root, d, locale).also { p.update(it, p.quarterPage, p.quarterNote) })
            if (d.dayOfYear == 1 && calendarYearService.exists(root, d)) calendarYearService.save(root, d, calendarYearService.load(root, d, locale).also { p.update(it, p.yearPage, p.yearNote) })
        }
    }
}
