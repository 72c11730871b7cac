/*
 * Captures a day page's zones from its strokes off the main thread, then reports the count that
 * captureZones returns.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.ot.PageZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.LocalDate

internal suspend fun runCaptureSectionsTask(
    fragment: CalendarDayFragment,
    silent: Boolean,
    ctx: Context,
    pageKey: String,
    date: LocalDate,
    zones: List<PageZone>,
    strokes: List<Stroke>,
    creds: Triple<String, String, String>,
) {
    val n = withContext(Dispatchers.IO) {
        captureZones(ctx, pageKey, date, zones, strokes, creds, fragment)
    }
    // The silent flag suppresses only the message; the capture still runs and its count is
    // dropped.
    if (!silent) fragment.showMessage("Captured $n section(s)", fragment.binding.root)
}
