package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerTaskDedupe
import java.time.LocalDate
import java.util.Locale

/**
 * Adds [task] to the ledger of [today] unless a task with [text] is already there.
 * Returns whether it was already present; any failure yields false.
 */
internal suspend fun isTaskAlreadyOnDay(
    fragment: ReadingLogFragment,
    today: LocalDate,
    text: String,
    task: LedgerItem
): Boolean = runCatching {
    // Any failure, including a failed load or save, returns false, the same as a fresh add.
    val root = fragment.documentsRoot()
    // One lock per day string makes same-day callers load, check and save in turn.
    val lock = DayLocks.locks.getOrPut(today.toString()) { Any() }
    // The check and the add share one lock, so two callers cannot both add the task.
    val already = synchronized(lock) {
        val day = fragment.calendarDayService.load(root, today, null, Locale.getDefault())
        if (LedgerTaskDedupe.containsTask(day.ledgerItems, text)) {
            true
        } else {
            day.ledgerItems.add(task)
            fragment.calendarDayService.save(root, today, day)
            false
        }
    }
    already
}.getOrDefault(false)
