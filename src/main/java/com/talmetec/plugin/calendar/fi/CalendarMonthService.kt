package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import com.talmetec.plugin.calendar.da.v2.CalendarMonth
import java.io.File
import java.time.LocalDate
import java.util.Locale
import javax.inject.Inject

/** A month page in calendar/YYYY/month-YYYY-MM-v2.json under the documents root. */
class CalendarMonthService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    /** The month [currentDate] falls in; an empty page when it has no file yet. */
    fun load(rootPath: File, currentDate: LocalDate, locale: Locale): CalendarMonth =
        CalendarFiles.readOrQuarantine(moshi, file(rootPath, currentDate), CalendarMonth::class.java)
            ?: CalendarMonth(currentDate.year, currentDate.monthValue, locale)

    fun exists(rootPath: File, currentDate: LocalDate): Boolean = file(rootPath, currentDate).exists()

    fun save(rootPath: File, currentDate: LocalDate, calendarMonth: CalendarMonth) =
        CalendarFiles.write(moshi, file(rootPath, currentDate), CalendarMonth::class.java, calendarMonth)

    private fun file(root: File, date: LocalDate) = File(CalendarFiles.yearDir(root, date.year),
        "month-%04d-%02d-v2.json".format(Locale.ROOT, date.year, date.monthValue))
}
