package com.talmetec.plugin.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import java.time.LocalDate

/** Draws the task list widget's picture: the day's tasks, the open ones first, done ones ticked. */
object ListWidgetRenderer {

    fun taskLines(ctx: Context, date: LocalDate): List<String> {
        val day = WidgetRenderer.loadCalendarDay(ctx, date) ?: return emptyList()
        val open = WidgetRenderer.openTasks(day)
        val done = day.ledgerItems.filter { it.kind == com.talmetec.plugin.calendar.da.v2.LedgerItem.Kind.TASK && it.done && it.id !in day.deletedItemIds }
        return open.map { "☐ ${it.text}" } + done.map { "☑ ${it.text}" }
    }

    fun renderTasks(ctx: Context, date: LocalDate, widthDp: Int, heightDp: Int): Bitmap {
        val (bitmap, canvas) = WidgetRenderer.canvasFor(ctx, widthDp, heightDp)
        val top = WidgetRenderer.heading(ctx, canvas, date)
        WidgetRenderer.drawLines(ctx, canvas, taskLines(ctx, date).ifEmpty { listOf("No open tasks") }, top)
        return bitmap
    }
}
