/*
 * Drives the main activity end to end to check the year review against files on disk. The test
 * saves today's day file with one ink stroke, records a book open and an inbox message, then
 * navigates to the year review. It clicks the first span and polls the semantic column until the
 * loading line is gone. Then it checks the collected lines for ink, book and letter entries.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.da.Stroke
import com.talmetec.da.StrokePoint
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Locale
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class YearInLedgerFragmentTest {

    /** A day inked today, a book opened and a mail received show up in the week's review, read from their files. */
    @Test
    fun reviewCountsTheDaysPagesOnDisk() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = LedgerPaths.documentsRoot(activity)
        val service = CalendarDayService.create(activity)
        val today = LocalDate.now()
        val day = service.load(root, today, null, Locale.US)
        // A single stroke with one point is the only ink the day holds, so any ink line in the
        // review can only come from it.
        day.noteStrokes["note"] = listOf(Stroke(UUID.randomUUID(), strokePoints = listOf(StrokePoint(1f, 2f, 0.5f))))
        // The save must come before navigation, because the review reads the day from disk, not
        // from this in-memory object.
        service.save(root, today, day)
        com.talmetec.plugin.reader.ui.BookOpens.record(activity, "Two Tales.epub")
        com.talmetec.plugin.mail.InboxStore.add(activity, com.talmetec.plugin.mail.InboxMessage("a:1", fromName = "Ada", date = System.currentTimeMillis()))

        activity.navigate(R.id.action_to_year_in_ledger)
        // Drains queued main-thread work so that the navigation finishes and the review's views
        // exist before findViewById runs.
        shadowOf(Looper.getMainLooper()).idle()
        val spans = (activity.findViewById<LinearLayout>(R.id.semantic_column).getChildAt(0) as LinearLayout)
        // Clicking the first entry of the column's first row selects the span whose lines are then
        // collected.
        spans.getChildAt(0).performClick()
        var texts = emptyList<String>()
        until("the year's spans") {
            val column = activity.findViewById<LinearLayout>(R.id.semantic_column)
            // Flattens two levels. A top-level TextView gives its own text, and a LinearLayout
            // gives the TextViews inside each of its LinearLayout rows. Deeper or other views are
            // skipped.
            texts = (0 until column.childCount).map { column.getChildAt(it) }.flatMap { v ->
                if (v is TextView) listOf(v.text.toString())
                else if (v is LinearLayout) (0 until v.childCount).mapNotNull { i -> (v.getChildAt(i) as? LinearLayout)?.let { row -> (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.text?.toString() } } }.flatten()
                else emptyList()
            }
            // Done only when no line still shows the loading text and more than five lines exist,
            // so a half-built column cannot pass.
            texts.none { it.startsWith("Reading the ledger") } && texts.size > 5
        }
        // Passing the whole list as the message prints every line when an assertion fails.
        assertTrue(texts.toString(), texts.none { it.startsWith("Nothing logged") })
        assertTrue(texts.toString(), texts.any { it.contains("ink", ignoreCase = true) })
        assertTrue(texts.toString(), texts.any { it.contains("book opened") })
        assertTrue(texts.toString(), texts.any { it.contains("letter received") })
    }
}
