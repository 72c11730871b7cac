/*
 * Checks the ledger map screen's three views: stored connections, the "seed bed" of tags and the
 * days they are on, and the "weave" of one tag over time. Data goes in through ConnectionStore,
 * day files or AnnotationCorpus before the screen opens. The tests then read the node labels on
 * `map_canvas`. The seed bed and the weave are reached through the `map_menu` dialog by list
 * position.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.widget.FrameLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.plugin.calendar.ui.LedgerScreens.waitFor
import com.talmetec.da.TextElement
import com.talmetec.plugin.chat.da.AnnotationCorpus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class LedgerMapFragmentTest {

    /** The map draws the stored connections; a tap on a node opens the rhizome of its connections. */
    @Test
    fun drawsTheConnectionsAndOpensANode() {
        val activity = LedgerScreens.start()
        ConnectionStore.connect(activity, "web://a.example", "web://b.example", fromLabel = "Moss", toLabel = "Rivers")
        // The day node gets its label "Jan 2" from `label`, and "circled" is stored as the reason
        // shown under the edge.
        ConnectionStore.connect(activity, "web://a.example", "ledger://2026-01-02/default", "about", reason = "circled", label = "Jan 2")
        LedgerScreens.open(activity, R.id.action_to_ledger_map)
        val canvas = activity.findViewById<FrameLayout>(R.id.map_canvas)
        waitFor("nodes") { texts(canvas).size == 3 }
        assertEquals(listOf("Moss", "Rivers", "Jan 2"), texts(canvas))
        (0 until canvas.childCount).map { canvas.getChildAt(it) }.first { (it as? TextView)?.text == "Moss" }.performClick()
        LedgerScreens.waitFor("rhizome") { activity.findViewById<TextView>(R.id.rhizome_subject) != null }
        val column = activity.findViewById<android.widget.LinearLayout>(R.id.rhizome_column)
        waitFor("edges") { texts(column).size == 2 }
        // The edge line shows the relation, an arrow and the target's label, with the reason on
        // the next line.
        assertTrue(texts(column).toString(), texts(column).any { it.startsWith("— about → Jan 2\ncircled") })
    }

    /** The seed bed ties each #tag of the day pages to the days it is written on. */
    @Test
    fun seedBedShowsTheTags() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.of(2026, 3, 4)) { textElements.add(TextElement(x = 0f, y = 0f, text = "plant #moss and #ferns")) }
        LedgerScreens.open(activity, R.id.action_to_ledger_map)
        activity.findViewById<TextView>(R.id.map_menu).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val canvas = activity.findViewById<FrameLayout>(R.id.map_canvas)
        waitFor("seeds") { texts(canvas).contains("#moss") }
        // One day holding two tags gives three nodes: each tag and the day.
        assertEquals(setOf("#moss", "#ferns", "2026-03-04"), texts(canvas).toSet())
    }

    /** The weave threads a tag written on several days through those days and the day of an annotation holding it, in order. */
    @Test
    fun weaveThreadsATagThroughItsDays() {
        val activity = LedgerScreens.start()
        val today = LocalDate.now()
        // #once appears on a single day, so it is not threaded; only #moss is.
        LedgerScreens.writeDay(activity, today.minusDays(2)) { textElements.add(TextElement(x = 0f, y = 0f, text = "#moss again, #once")) }
        LedgerScreens.writeDay(activity, today.minusDays(4)) { textElements.add(TextElement(x = 0f, y = 0f, text = "#moss first")) }
        // The annotation is recorded now, so its day in the weave is today.
        AnnotationCorpus.record(activity, "reader", "1", "book://moss", "Moss book", "#moss in the margin")
        LedgerScreens.open(activity, R.id.action_to_ledger_map)
        activity.findViewById<TextView>(R.id.map_menu).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        val canvas = activity.findViewById<FrameLayout>(R.id.map_canvas)
        waitFor("weave") { texts(canvas).contains("#moss") }
        // The tag comes first, then its days in ascending order: four days ago, two days ago, then
        // today from the annotation.
        assertEquals(listOf("#moss", today.minusDays(4).toString(), today.minusDays(2).toString(), today.toString()), texts(canvas))
        // Four nodes are the tag plus its three days, with three links between them.
        assertTrue(activity.findViewById<TextView>(R.id.map_subject).text.startsWith("Weave · 4 nodes, 3 links"))
    }
}
