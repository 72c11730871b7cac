/*
 * Appends a basket item as a text element on today's "pickings" page, saves the day, then confirms
 * with a toast on the main thread.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.ot.DayLocks
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingLogFragment.showRhizomePickings(item: LogItem, ctx: Context) {
    val today = LocalDate.now()
    // The lock object is keyed by date string, so load, add and save of one day run one thread at
    // a time and no added element is lost.
    synchronized(DayLocks.locks.getOrPut(today.toString()) { Any() }) {
        val day = calendarDayService.load(documentsRoot(), today, null, Locale.getDefault())
        // "⭐ Foo" with body "bar" becomes "Foo\nbar"; a blank body adds nothing after the title.
        day.textElements.add(
            TextElement(
                pageKey = "pickings",
                x = 80f, y = 120f, width = 760f, height = 60f,
                text = item.title.removePrefix("⭐ ") +
                    (if (item.body.isNotBlank()) "\n" + item.body else "")
            )
        )
        calendarDayService.save(documentsRoot(), today, day)
    }
    withContext(Dispatchers.Main) { Toast.makeText(ctx, "On today's Pickings", Toast.LENGTH_SHORT).show() }
}
