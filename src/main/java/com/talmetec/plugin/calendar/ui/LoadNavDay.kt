/*
 * Loads the calendar day and pattern for the fragment's navAnchor date, turning any load failure
 * into a default day or a null pattern.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import java.io.File
import java.util.Locale

internal suspend fun CorrespondenceFragment.loadNavDay(
    root: File,
    loc: Locale?,
): Pair<CalendarDay, CalendarPattern?> {
    // A null loc throws inside runCatching, so it also falls back to a bare CalendarDay built from
    // navAnchor's year, month and day.
    val day = runCatching { calendarDayService.load(root, navAnchor, null, loc!!) }.getOrNull()
        ?: CalendarDay(year = navAnchor.year, month = navAnchor.monthValue, day = navAnchor.dayOfMonth)
    val pattern = runCatching { calendarPatternService.load(root, navAnchor, loc!!) }.getOrNull()
    return day to pattern
}
