/*
 * Checks three list screens built from day files: the tags of the month's notes, short open tasks
 * ("quick wins"), and days sharing a tag with no stored connection. Each test writes day files
 * with `LedgerScreens.writeDay`, opens a screen, and waits for its column to fill. It then taps a
 * row or chip and waits until the day file or ConnectionStore holds the effect and the column has
 * redrawn.
 */
package com.talmetec.plugin.calendar.ui

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.plugin.calendar.ui.LedgerScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LedgerListScreensTest {

    /**
     * Taken once per test instance, so each test works on a single day even if it runs near
     * midnight.
     */
    private val today = LocalDate.now()

    /**
     * Position does not matter to these screens; only the text and its #tags are read.
     */
    private fun note(text: String) = TextElement(x = 0f, y = 0f, text = text)

    /**
     * Looks only at the column's LinearLayout rows and casts each of their children to TextView,
     * so a non-TextView child ahead of the match makes this throw ClassCastException.
     */
    private fun chip(column: LinearLayout, label: String) =
        (0 until column.childCount).map { column.getChildAt(it) }.filterIsInstance<LinearLayout>()
            .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) } }.first { (it as TextView).text == label }

    /** Notes and tags: the month's tags with their counts; a tap on a tag shows its notes. */
    @Test
    fun notesTagsListsTheTags() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, today) { textElements.add(note("water #moss")); textElements.add(note("#moss and #ferns")) }
        // A note 90 days back lies outside the month, which is why #bark is not in the expected
        // list.
        LedgerScreens.writeDay(activity, today.minusDays(90)) { textElements.add(note("old #bark")) }
        LedgerScreens.open(activity, R.id.action_to_notes_tags)
        val column = activity.findViewById<LinearLayout>(R.id.notes_column)
        waitFor("tags") { texts(column).isNotEmpty() }
        // #moss is in two of today's notes and #ferns in one, giving the counts 2 and 1.
        assertEquals(listOf("#moss · 2", "#ferns · 1"), texts(column))
        column.getChildAt(0).performClick()
        // The tap expands #moss in place: each of its notes follows the tag as the day, two
        // spaces, then the note text.
        assertEquals(listOf("#moss · 2", "$today  water #moss", "$today  #moss and #ferns", "#ferns · 1"), texts(column))
    }

    /** Quick wins: the short open tasks of the last month; "Done" ticks one in its day file. */
    @Test
    fun quickWinsTicksATaskDone() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, today) {
            ledgerItems.add(LedgerItem("q", LedgerItem.Kind.TASK, "Call the plumber", Date()))
            // This task is too long to count as a quick win, so it never appears in the column.
            ledgerItems.add(LedgerItem("l", LedgerItem.Kind.TASK, "Write the long report on the state of the garden beds", Date()))
        }
        LedgerScreens.open(activity, R.id.action_to_quick_wins)
        val column = activity.findViewById<LinearLayout>(R.id.semantic_column)
        waitFor("wins") { texts(column).isNotEmpty() }
        // A win row shows the task text, a newline, then its day.
        assertEquals("Call the plumber\n$today", texts(column).first())
        assertTrue(texts(column).none { it.startsWith("Write the long") })
        chip(column, "✓ Done").performClick()
        waitFor("done") { LedgerScreens.day(activity, today).ledgerItems.first { it.id == "q" }.done }
        // Once the only win is ticked, the column shows its empty-state line.
        waitFor("gone") { texts(column) == listOf("No quick wins open") }
    }

    /** Missed rhizomes: days with the same tag and no connection; "Connect" stores the connection. */
    @Test
    fun missedRhizomeIsConnected() {
        val activity = LedgerScreens.start()
        // Five days back, with the same #moss as today and no connection stored between the two
        // days, so the pair counts as missed.
        val before = today.minusDays(5)
        LedgerScreens.writeDay(activity, before) { textElements.add(note("#moss start")) }
        LedgerScreens.writeDay(activity, today) { textElements.add(note("#moss again")) }
        LedgerScreens.open(activity, R.id.action_to_missed_rhizomes)
        val column = activity.findViewById<LinearLayout>(R.id.semantic_column)
        waitFor("missed") { texts(column).isNotEmpty() }
        assertEquals("#moss: $before ↔ $today", texts(column).first())
        chip(column, "Connect").performClick()
        waitFor("connected") { texts(column) == listOf("Nothing missed") }
        val edge = ConnectionStore.touching(activity, "ledger://$today/default").single()
        assertEquals("ledger://$before/default" to "#moss", edge.from to edge.note)
    }
}
