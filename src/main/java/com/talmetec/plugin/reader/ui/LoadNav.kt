package com.talmetec.plugin.reader.ui

import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import com.talmetec.plugin.calendar.da.v2.CalendarDay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.util.Locale

// The calendar day of the anchor (an empty one if it can't be loaded) and its pattern, if any.
internal suspend fun BookshelfFragment.loadNav(root: File, loc: Locale?): Pair<CalendarDay, CalendarPattern?> =
    withContext(Dispatchers.IO) {
        // loc!! throws inside runCatching, so a null locale counts as a failed load, not a crash.
        val day = runCatching { calendarDayService.load(root, anchor, null, loc!!) }.getOrNull()
        val cd = day ?: CalendarDay(anchor.year, anchor.monthValue, anchor.dayOfMonth)
        // A pattern that fails to load, null locale included, gives null.
        Pair(cd, runCatching { calendarPatternService.load(root, anchor, loc!!) }.getOrNull())
    }
