package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import com.talmetec.plugin.calendar.da.v2.CalendarYear
import java.io.File
import java.time.LocalDate
import java.util.Locale
import javax.inject.Inject

/** A year page in calendar/YYYY/year-YYYY-v2.json under the documents root. */
class CalendarYearService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    /** The year [currentDate] falls in; an empty page when it has no file yet. */
    fun load(rootPath: File, currentDate: LocalDate, locale: Locale): CalendarYear =
        CalendarFiles.readOrQuarantine(moshi, file(rootPath, currentDate), CalendarYear::class.java)
            ?: CalendarYear(currentDate.year, locale)

    fun exists(rootPath: File, currentDate: LocalDate): Boolean = file(rootPath, currentDate).exists()

    fun save(rootPath: File, currentDate: LocalDate, calendarYear: CalendarYear) =
        CalendarFiles.write(moshi, file(rootPath, currentDate), CalendarYear::class.java, calendarYear)

    private fun file(root: File, date: LocalDate) =
        File(CalendarFiles.yearDir(root, date.year), "year-%04d-v2.json".format(Locale.ROOT, date.year))
}
