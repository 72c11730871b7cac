package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerTaskSync
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.SchedulePrep
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Adds one `kind="task"` `LedgerItem` per accepted proposal (`source="prep"`, `sourceModule="todo"`,
 * `sourceItemId=contactId`) and saves the day once; each new item is then pushed via [LedgerTaskSync].
 * A failing push is ignored; any other failure is returned in the result.
 */
internal suspend fun acceptPrepSave(
    day: LocalDate,
    fragment: LedgerItemsFragment,
    root: File,
    accepted: List<SchedulePrep.Proposal>,
    boardNow: String,
    appCtx: Context,
): Result<Unit> = runCatching {
    val locale = Locale.getDefault()
    // Same per-day lock key as createManualSave, so the load-modify-save of one day never
    // interleaves between the two writers.
    val lock = DayLocks.locks.getOrPut(day.toString()) { Any() }
    val created = synchronized(lock) {
        val calendarDay = fragment.calendarDayService.load(root, day, null, locale)
        // Noon UTC keeps the same calendar date when shown in any zone up to twelve hours from
        // UTC.
        val anchorDate = Date(day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli())
        val items = accepted.map { proposal ->
            LedgerItem(
                id = "li-${UUID.randomUUID()}",
                kind = LedgerItem.Kind.TASK,
                text = proposal.cardText,
                date = anchorDate,
                source = "prep",
                stage = "todo",
                contactId = proposal.contactId,
                board = boardNow,
            )
        }
        // All accepted proposals go in together, so the day is saved once whatever their number.
        calendarDay.ledgerItems.addAll(items)
        fragment.calendarDayService.save(root, day, calendarDay)
        items
    }
    // Pushes run after the lock is released; each is caught alone, so one failure neither skips
    // the rest nor fails the result.
    for (item in created) runCatching { LedgerTaskSync.pushTask(appCtx, item) }
}
