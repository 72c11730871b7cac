/*
 * Builds the snapshot for a full refresh: the day, a stroke index keyed by the stroke id as a
 * string, and the pattern. As a side effect it resets the fragment's itemSourceDay map.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import java.io.File
import java.util.Locale
import timber.log.Timber

/**
 * Worker-thread half of the full refresh: the daily list loads the anchor day and indexes its
 * calendar and note strokes by id; every other grouping gathers its range into one aggregate day.
 * The calendar pattern is loaded in both cases.
 */
internal suspend fun loadListSnapshot(
    fragment: LedgerItemsFragment,
    period: String,
    root: File
): Triple<CalendarDay?, HashMap<String, Stroke>, CalendarPattern?> {
        // Cleared first so ids from an earlier load can't linger.
        fragment.itemSourceDay.clear()
        val strokeMap = HashMap<String, Stroke>()
        val calendarDay = if (period == "day") {
            // A failed load is logged and yields a null day, so no exception is thrown and the
            // stroke map stays empty.
            runCatching {
                fragment.calendarDayService.load(root, fragment.anchor, null, Locale.getDefault())
            }.onFailure { e ->
                Timber.w(e, "ledger items: load failed")
            }.getOrNull()?.also { cd ->
                cd.calendarStrokes?.values?.forEach { group ->
                    group.forEach { stroke -> strokeMap[stroke.strokeId.toString()] = stroke }
                }
                // Note strokes are written after calendar strokes, so an id found in both maps to
                // the note stroke.
                cd.noteStrokes?.values?.forEach { group ->
                    group.forEach { stroke -> strokeMap[stroke.strokeId.toString()] = stroke }
                }
                // Each item of the single day records the anchor as its source day.
                cd.ledgerItems?.forEach { item ->
                    fragment.itemSourceDay[item.id] = fragment.anchor
                }
            }
        } else {
            val (start, end) = fragment.periodRange(period, fragment.anchor)
            // The aggregate is dated at the anchor rather than at the range start. strokeMap is
            // handed to gatherRange.
            CalendarDay(
                fragment.anchor.year, fragment.anchor.monthValue,
                fragment.anchor.dayOfMonth
            ).also { agg ->
                agg.ledgerItems = fragment.gatherRange(root, start, end, strokeMap).toMutableList()
            }
        }
        // A pattern failure gives null without discarding the day or strokes.
        val calendarPattern = runCatching {
            fragment.calendarPatternService.load(root, fragment.anchor, Locale.getDefault())
        }.onFailure { e ->
            Timber.w(e, "ledger items: pattern load failed")
        }.getOrNull()
    return Triple(calendarDay, strokeMap, calendarPattern)
}
