package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerTaskDedupe
import java.time.LocalDate
import java.util.Locale

/** Проверяет, есть ли задача в сегодняшнем дне; если нет — добавляет её и сохраняет день. При ошибке возвращает false. */
internal fun SiteWebFragment.isTaskAlreadyPresent(text: String, item: LedgerItem): Boolean = try {
    val date = LocalDate.now()
    val root = documentsRoot()
    val lockKey = date.toString()
    // Keyed by ISO date, so each day's load, check and save share one lock.
    val lock = DayLocks.locks.getOrPut(lockKey) { Any() }
    synchronized(lock) {
        val day = calendarDayService.load(root, date, null, Locale.getDefault())
        // A match returns true early, and nothing is added or saved.
        if (LedgerTaskDedupe.containsTask(day.ledgerItems, text)) return@synchronized true
        day.ledgerItems.add(item)
        calendarDayService.save(root, date, day)
        false
    }
} catch (e: Throwable) {
    false
}
