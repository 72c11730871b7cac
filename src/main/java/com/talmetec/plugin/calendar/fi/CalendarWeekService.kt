package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import com.talmetec.plugin.calendar.da.v2.CalendarWeek
import java.io.File
import java.time.LocalDate
import java.time.temporal.WeekFields
import java.util.Locale
import javax.inject.Inject

/**
 * A week page in calendar/YYYY/week-YYYY-WW-v2.json under the documents root, numbered as the
 * page's locale numbers weeks; YYYY is the week's own year, so the last days of December can
 * belong to week 1 of the next year.
 */
class CalendarWeekService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    /** The week [currentDate] falls in; an empty page when it has no file yet. */
    fun load(rootPath: File, currentDate: LocalDate, locale: Locale): CalendarWeek {
        val (year, week) = weekOf(currentDate, locale)
        return CalendarFiles.readOrQuarantine(moshi, file(rootPath, year, week), CalendarWeek::class.java)
            ?: CalendarWeek(year, week, locale)
    }

    fun exists(rootPath: File, currentDate: LocalDate, locale: Locale): Boolean =
        weekOf(currentDate, locale).let { (year, week) -> file(rootPath, year, week).exists() }

    fun save(rootPath: File, currentDate: LocalDate, calendarWeek: CalendarWeek) {
        val (year, week) = weekOf(currentDate, calendarWeek.locale)
        CalendarFiles.write(moshi, file(rootPath, year, week), CalendarWeek::class.java, calendarWeek)
    }

    private fun weekOf(date: LocalDate, locale: Locale): Pair<Int, Int> =
        WeekFields.of(locale).let { date.get(it.weekBasedYear()) to date.get(it.weekOfWeekBasedYear()) }

    private fun file(root: File, year: Int, week: Int) =
        File(CalendarFiles.yearDir(root, year), "week-%04d-%02d-v2.json".format(Locale.ROOT, year, week))
}
