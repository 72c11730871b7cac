package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import java.io.File
import java.util.Locale

/** Loads the anchor day (or an empty one) and its pattern, if any. */
internal suspend fun ReadingLogFragment.loadNavState(file: File, locale: Locale): Pair<CalendarDay, CalendarPattern?> {
    // Any load failure, not just a missing file, falls back to an empty day on the anchor date.
    val day = runCatching { calendarDayService.load(file, anchor, null, locale) }.getOrNull()
        ?: CalendarDay(anchor.year, anchor.monthValue, anchor.dayOfMonth)
    // A failed pattern load gives null instead of throwing.
    val pattern = runCatching { calendarPatternService.load(file, anchor, locale) }.getOrNull()
    return day to pattern
}
