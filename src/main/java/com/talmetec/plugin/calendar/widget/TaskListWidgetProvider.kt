package com.talmetec.plugin.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import java.time.LocalDate

/**
 * The task list widget: its bitmap is rendered by ListWidgetRenderer.
 */
class TaskListWidgetProvider : CalendarWidgetProvider() {
    /**
     * Only the bitmap rendering differs from CalendarWidgetProvider.
     */
    override fun renderBitmap(context: Context, date: LocalDate, widthDp: Int, heightDp: Int): Bitmap =
        ListWidgetRenderer.renderTasks(context, date, widthDp, heightDp)
}
