package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.LedgerTaskDedupe
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

/** The ledger's tasks and events across the day files, for code that has only a context. */
internal class Ledger(ctx: Context) {

    private val service = CalendarDayService.create(ctx)
    private val root = LedgerPaths.documentsRoot(ctx)

    /** An item with its day: [label] is its text, [status] its stage ("done" once it is done). */
    class Row(val item: LedgerItem, val day: LocalDate) {
        val label: String get() = item.text
        val status: String get() = if (item.done) "done" else item.stage
    }

    fun itemsForDayRange(from: LocalDate, to: LocalDate): List<Row> =
        LedgerDays.load(service, root, from, to).flatMap { (date, day) -> day.ledgerItems.map { Row(it, date) } }

    /** Adds [task] to the day of its date, unless that day already holds it open. */
    fun add(task: LedgerItem) {
        val date = task.date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        DayLocks.withDay(date) {
            val day = service.load(root, date, null, Locale.getDefault())
            if (!LedgerTaskDedupe.containsTask(day.ledgerItems, task.text)) {
                day.ledgerItems.add(task)
                service.save(root, date, day)
            }
        }
    }
}
