package com.talmetec.plugin.calendar.widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.squareup.moshi.Moshi
import com.talmetec.R
import com.talmetec.ot.DateJsonAdapter
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.LocaleJsonAdapter
import com.talmetec.ot.UUIDJsonAdapter
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.LedgerTaskDedupe
import com.talmetec.plugin.calendar.ot.TaskDoneQueue
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The row source for [TaskChecklistWidgetService]: today's open tasks first, then a divider row
 * and the still-open tasks of earlier days. Tasks whose done-mark is still queued in
 * [TaskDoneQueue] are left out, so a just-ticked row doesn't come back.
 */
class TaskChecklistRemoteViewsFactory(private val context: Context) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * since is null for today's rows and set for older ones; an empty id marks the divider row.
     */
    private data class TaskRow(val date: LocalDate, val id: String, val text: String, val since: String?)

    private var rows: List<TaskRow> = emptyList()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        // Any failure while gathering leaves the list empty instead of failing the widget, so the
        // empty view shows.
        rows = runCatching { gather() }.getOrDefault(emptyList())
    }

    private fun gather(): List<TaskRow> {
        val today = LocalDate.now()
        val out = ArrayList<TaskRow>()
        /* Done-marks still queued, keyed as "date|itemId". */
        val pendingDone = TaskDoneQueue.pending(context)
            .map { "${it.date}|${it.itemId}" }
            .toHashSet()
        /* Today's own tasks, minus the deleted item and element ids. Their texts seed the
         * dedup set, so older days don't repeat a task that today already has. */
        val todayDay = WidgetRenderer.loadCalendarDay(context, today)
        val tombstones = (
            (todayDay?.deletedItemIds ?: emptyList()) + (todayDay?.deletedElementIds ?: emptyList())
            ).toSet()
        val todayTasks = (todayDay?.ledgerItems ?: emptyList())
            .filter {
                it.kind == LedgerItem.Kind.TASK && !it.proposed && it.text.isNotBlank() && it.id !in tombstones
            }
        val seenText = HashSet<String>()
        // Every task of today seeds the dedup set, done ones included, so an older open copy of a
        // task finished today stays hidden.
        todayTasks.forEach { seenText.add(LedgerTaskDedupe.key(it.text)) }
        todayTasks
            .filter { !it.done && it.stage != "done" && "$today|${it.id}" !in pendingDone }
            .forEach { out.add(TaskRow(today, it.id, it.text, null)) }
        val svc = CalendarDayService.create(context)
        svc.moshi = Moshi.Builder()
            .add(LocaleJsonAdapter())
            .add(DateJsonAdapter())
            .add(UUIDJsonAdapter())
            .build()
        val root = LedgerPaths.documentsRoot(context)
        val fmt = DateTimeFormatter.ofPattern("MMM d")
        var d = today.minusDays(1)
        val earliest = today.minusDays(LOOKBACK_DAYS)
        var dividerAdded = false
        // The walk covers yesterday back to earliest inclusive, 30 days, and stops once MAX_ROWS
        // is reached; today's rows count toward that cap.
        while (!d.isBefore(earliest) && out.size < MAX_ROWS) {
            // Day files live at calendar/YYYY/MM/day-YYYY-MM-DD-v2.json, zero-padded, under the
            // documents root.
            val dir = File(File(root, "calendar/${"%04d".format(d.year)}/${"%02d".format(d.monthValue)}"),
                "day-${"%04d-%02d-%02d".format(d.year, d.monthValue, d.dayOfMonth)}-v2.json")
            // A missing file means no tasks that day; an unreadable one is skipped the same way.
            if (dir.exists()) {
                (runCatching { svc.loadLedgerItems(dir) }.getOrNull() ?: emptyList())
                    .filter { it.kind == LedgerItem.Kind.TASK && !it.done &&
                        !it.proposed && it.stage != "done" && it.text.isNotBlank() && "$d|${it.id}" !in pendingDone &&
                        /* A text already listed (today or on a later day) is not shown again. */
                        seenText.add(LedgerTaskDedupe.key(it.text)) }
                    .forEach { item ->
                        if (out.size < MAX_ROWS) {
                            /* The divider goes in just before the first older row. */
                            if (!dividerAdded) {
                                dividerAdded = true
                                // The divider counts toward MAX_ROWS and appears only when at
                                // least one older row follows.
                                out.add(TaskRow(d, "", DIVIDER_TEXT, null))
                            }
                            out.add(TaskRow(d, item.id, item.text, "since ${d.format(fmt)}"))
                        }
                    }
            }
            d = d.minusDays(1)
        }
        return out
    }

    override fun onDestroy() { rows = emptyList() }
    override fun getCount(): Int = rows.size

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.task_check_widget_row)
        val row = rows.getOrNull(position) ?: return rv
        if (row.id.isEmpty()) {
            /* Divider row — faint caption, no check target. */
            rv.setViewVisibility(R.id.task_row_check, android.view.View.GONE)
            rv.setViewVisibility(R.id.task_row_since, android.view.View.GONE)
            rv.setTextViewText(R.id.task_row_text, row.text)
            rv.setTextColor(R.id.task_row_text, 0x66000000)
            return rv
        }
        rv.setViewVisibility(R.id.task_row_check, android.view.View.VISIBLE)
        rv.setTextViewText(R.id.task_row_text, row.text)
        if (row.since != null) {
            rv.setTextViewText(R.id.task_row_since, row.since)
            rv.setViewVisibility(R.id.task_row_since, android.view.View.VISIBLE)
            // 0x99000000 exceeds Int.MAX_VALUE and so is a Long literal; toInt keeps the ARGB
            // bits. 0x66000000 above fits an Int as written.
            rv.setTextColor(R.id.task_row_text, 0x99000000.toInt())
        } else {
            rv.setViewVisibility(R.id.task_row_since, android.view.View.GONE)
            rv.setTextColor(R.id.task_row_text, 0xFF000000.toInt())
        }
        /* Fill-in extras for the list's template intent: the checkbox sends "done" with the
         * task id, the row sends "open" with the task's date. */
        val dateStr = row.date.toString()
        rv.setOnClickFillInIntent(
            R.id.task_row_check,
            Intent().putExtra("taskAction", "done").putExtra("taskDate", dateStr).putExtra("taskId", row.id),
        )
        rv.setOnClickFillInIntent(
            R.id.task_row_root,
            Intent().putExtra("taskAction", "open").putExtra("taskDate", dateStr),
        )
        return rv
    }

    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount(): Int = 1
    override fun getItemId(position: Int): Long =
        rows.getOrNull(position)?.let { (it.date.toString() + it.id).hashCode().toLong() } ?: position.toLong()
    override fun hasStableIds(): Boolean = true

    companion object {
        private const val DIVIDER_TEXT = "— still open —"

        /* How many days back older open tasks are looked for, and the most rows listed. */
        const val LOOKBACK_DAYS = 30L
        private const val MAX_ROWS = 50
    }
}
