package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerEventSync
import com.talmetec.plugin.calendar.nw.LedgerTaskSync
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerTaskCarryOver
import timber.log.Timber
import java.time.LocalDate
import java.util.Locale

/**
 * Appends the manual [item] and saves the day ([due] in columns mode, otherwise the fragment's anchor),
 * running [LedgerTaskCarryOver.placeTypedTask] for kind="task", then pushes the item via [LedgerTaskSync]
 * and [LedgerEventSync]. The save is guarded by the per-day [DayLocks] lock; a failed save is only logged
 * and the pushes still run.
 */
internal suspend fun createManualSave(
    appCtx: Context,
    item: LedgerItem,
    fragment: LedgerItemsFragment,
    due: LocalDate,
    kind: LedgerItem.Kind,
    t: String,
) {
    try {
        val root = fragment.documentsRoot()
        // The lock key and the loaded file both follow this choice.
        val date = if (fragment.columnsMode) due else fragment.anchor
        val lock = DayLocks.locks.getOrPut(date.toString()) { Any() }
        synchronized(lock) {
            val calendarDay = fragment.calendarDayService.load(root, date, null, Locale.getDefault())
            calendarDay.ledgerItems.add(item)
            // Runs after the add and before the save, so its changes go out in the same write.
            if (kind == LedgerItem.Kind.TASK) LedgerTaskCarryOver.placeTypedTask(calendarDay, t, appCtx)
            fragment.calendarDayService.save(root, date, calendarDay)
        }
    } catch (t2: Throwable) {
        // Failures are swallowed, so the pushes below run even if the item was never stored
        // locally.
        Timber.w(t2, "ledger items: manual save failed")
    }
    // Not caught; if this throws, pushEvent is skipped and the caller sees the exception.
    LedgerTaskSync.pushTask(appCtx, item)
    LedgerEventSync.pushEvent(appCtx, item)
}
