package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.io.File
import java.time.LocalDate
import java.util.Locale

/**
 * The done-marks that the task checklist widget's check boxes queue: each names a task of a day.
 * The app applies them to their day pages ([drain]) when it comes to the front; until then the
 * widget leaves the queued tasks out ([pending]).
 */
object TaskDoneQueue {

    data class Entry(val date: LocalDate, val itemId: String)

    private fun file(context: Context) = File(context.filesDir, "task_done_queue.txt")

    /** The queued done-marks, oldest first. */
    @Synchronized
    fun pending(context: Context): List<Entry> {
        val file = file(context)
        if (!file.isFile) return emptyList()
        return file.readLines().filter { '|' in it }.mapNotNull { line ->
            runCatching { Entry(LocalDate.parse(line.substringBefore('|')), line.substringAfter('|')) }.getOrNull()
        }
    }

    /** Queues the done-mark of task [itemId] on [date]. */
    @Synchronized
    fun add(context: Context, date: LocalDate, itemId: String) {
        file(context).appendText("$date|$itemId\n")
    }

    /**
     * Marks each queued task done on its day page under [root] and empties the queue.
     *
     * @return the days whose pages changed.
     */
    @Synchronized
    fun drain(context: Context, service: CalendarDayService, root: File): Set<LocalDate> {
        val changed = HashSet<LocalDate>()
        for ((date, entries) in pending(context).groupBy { it.date }) {
            val ids = entries.map { it.itemId }.toSet()
            DayLocks.withDay(date) {
                val day = service.load(root, date, null, Locale.getDefault())
                val items = day.ledgerItems.filter { it.id in ids && (!it.done || it.stage != "done") }
                items.forEach {
                    it.done = true
                    it.stage = "done"
                }
                if (items.isNotEmpty()) {
                    service.save(root, date, day)
                    changed += date
                }
            }
        }
        file(context).delete()
        return changed
    }
}
