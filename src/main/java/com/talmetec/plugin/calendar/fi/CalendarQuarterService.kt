/*
 * Maps a date to its quarter's file in the year folder, then reads it through CalendarFiles (an
 * unparsable file is renamed aside and a fresh CalendarQuarter is returned) or writes it through
 * CalendarFiles' temp-file-then-move path; moshi must be injected before load or save is called.
 */
package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import com.talmetec.plugin.calendar.da.v2.CalendarQuarter
import java.io.File
import java.time.LocalDate
import java.time.temporal.IsoFields
import java.util.Locale
import javax.inject.Inject

/** A quarter page in calendar/YYYY/quarter-YYYY-Q-v2.json under the documents root. */
class CalendarQuarterService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    /** The quarter [currentDate] falls in; an empty page when it has no file yet. */
    fun load(rootPath: File, currentDate: LocalDate, locale: Locale): CalendarQuarter =
        CalendarFiles.readOrQuarantine(moshi, file(rootPath, currentDate), CalendarQuarter::class.java)
            ?: CalendarQuarter(currentDate.year, currentDate.get(IsoFields.QUARTER_OF_YEAR), locale)

    /**
     * True even for a file that would not parse; load may still return a fresh page.
     */
    fun exists(rootPath: File, currentDate: LocalDate): Boolean = file(rootPath, currentDate).exists()

    fun save(rootPath: File, currentDate: LocalDate, calendarQuarter: CalendarQuarter) =
        CalendarFiles.write(moshi, file(rootPath, currentDate), CalendarQuarter::class.java, calendarQuarter)

    /**
     * The quarter is 1 to 4 and not zero-padded: a day in May gives quarter 2, so the name ends in
     * quarter-YYYY-2-v2.json.
     */
    private fun file(root: File, date: LocalDate) = File(CalendarFiles.yearDir(root, date.year),
        "quarter-%04d-%d-v2.json".format(Locale.ROOT, date.year, date.get(IsoFields.QUARTER_OF_YEAR)))
}
