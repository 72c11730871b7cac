package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import java.io.File
import java.time.LocalDate
import java.util.Locale

/** Loads the calendar day for [anchor] and its pattern. */
internal class RosterNavLoader(
    private val anchor: LocalDate,
    private val fragment: RosterFragment,
    private val root: File,
    private val loc: Locale,
) {
    /** Falls back to an empty day when the day can't be loaded, and to a null pattern likewise. */
    suspend fun load(): Pair<CalendarDay, CalendarPattern?> {
        // A failed load still yields a CalendarDay for [anchor], so callers never handle a missing
        // day.
        val cd = runCatching { fragment.calendarDayService.load(root, anchor, null, loc) }.getOrElse {
            CalendarDay(anchor.year, anchor.monthValue, anchor.dayOfMonth)
        }
        // Loaded separately from the day, so either one can fail while the other succeeds.
        val pattern = runCatching { fragment.calendarPatternService.load(root, anchor, loc) }.getOrNull()
        return cd to pattern
    }
}
