package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerTaskSync
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.OpenTasks

import java.io.File
import java.util.Locale

/**
 * Marks the open task done in its source day's stored ledger, under that
 * day's lock, then pushes it to the ledger-task sync; a failed push is
 * ignored. Returns false when the item is gone or loading or saving fails.
 */
suspend fun ghostDoneJob(
    open: OpenTasks.Open,
    fragment: CalendarDayFragment,
    root: File,
    appCtx: Context?
): Boolean = runCatching {
    val date = open.sourceDay
    val locale = Locale.getDefault()
    // One lock object per date string keeps this load, mark and save from interleaving with other
    // writers of that day.
    val item = synchronized(DayLocks.locks.getOrPut(date.toString()) { Any() }) {
        val day = fragment.calendarDayService.load(root, date, null, locale)
        val done = day.ledgerItems
            .firstOrNull { it.id == open.item.id } ?: return@synchronized null
        done.done = true
        fragment.calendarDayService.save(root, date, day)
        done
    } ?: return@runCatching false
    // Runs after the lock is released; a null appCtx or a failed push still returns true because
    // the ledger is already saved.
    runCatching { LedgerTaskSync.pushTask(appCtx!!, item) }
    true
}.getOrDefault(false)
