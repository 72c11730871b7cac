/*
 * Exercises the reading log screen. Reading events are written into day files through
 * LedgerScreens.writeDay, and each test opens the log, waits on the rows' texts, and then drives
 * search, export, the row action menu, the basket, the gram picker or Ask. Row actions are reached
 * by long-pressing a row and picking a dialog item, either by its index or by its label.
 * ReadingLogSelection.origin and ReadingLogFragment.basket outlive a single test, so reset clears
 * both after each one.
 */
package com.talmetec.plugin.calendar.ui

import android.view.inputmethod.EditorInfo
import android.widget.ListView
import com.talmetec.R
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.plugin.calendar.ui.LedgerScreens.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ReadingLogFragmentTest {

    @After
    fun reset() {
        ReadingLogSelection.origin = null
        ReadingLogFragment.basket.clear()
    }

    /**
     * The id is "r-" plus the title, so different titles on one day get different ids; the date is
     * the current time and the source is the same for every event.
     */
    private fun read(title: String, excerpt: String, kind: ReadingEvent.Kind = ReadingEvent.Kind.ARTICLE) =
        ReadingEvent("r-$title", kind, Date(), title, source = "The Feed", excerpt = excerpt)

    /** The log shows the reading events of the day files; a day file that does not load is skipped. */
    @Test
    fun showsTheDaysReadingAndSkipsAnUnreadableDay() {
        val activity = LedgerScreens.start()
        val today = LocalDate.now()
        LedgerScreens.writeDay(activity, today) { readingEvents.add(read("Moss gardens", "on slow growth")) }
        // Events go on today and on three days back; the day between them gets a broken file.
        LedgerScreens.writeDay(activity, today.minusDays(3)) { readingEvents.add(read("Old maps", "coastlines", ReadingEvent.Kind.BOOK)) }
        val bad = CalendarDayService.dayFile(LedgerPaths.documentsRoot(activity), today.minusDays(1))
        bad.parentFile!!.mkdirs()
        // The log is expected to skip this day and leave its file in place.
        bad.writeText("{ not json")

        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<android.view.View>(R.id.reading_recycler)
        waitFor("two rows") { texts(list).count { it == "Moss gardens" || it == "Old maps" } == 2 }
        assertTrue(bad.exists())

        // One press of the origin button leaves only books, so the article row goes and the book
        // row stays.
        activity.findViewById<android.widget.Button>(R.id.origin_button).performClick()
        waitFor("books only") { texts(list).none { it == "Moss gardens" } }
        assertTrue(texts(list).contains("Old maps"))
    }

    /** Search keeps the rows holding every word; the text hits come first. */
    @Test
    fun searchShowsTheTextHits() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.now()) {
            readingEvents.add(read("Moss gardens", "slow growth in shade"))
            readingEvents.add(read("Fast rivers", "growth of deltas"))
        }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<android.view.View>(R.id.reading_recycler)
        waitFor("rows") { texts(list).contains("Fast rivers") }
        val field = activity.findViewById<android.widget.EditText>(R.id.search_field)
        field.setText("slow growth")
        // The search runs on the keyboard's search action, not as the text changes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The moss excerpt holds both words and the river excerpt only one, so the river row must
        // either vanish or come after the moss row. indexOf gives -1 when the row is absent, which
        // is why the contains check is needed as well.
        waitFor("hits") { !texts(list).contains("Fast rivers") || texts(list).indexOf("Fast rivers") > texts(list).indexOf("Moss gardens") }
        assertEquals("Moss gardens", texts(list).first { it == "Moss gardens" || it == "Fast rivers" })
    }

    /** "Make a task" from a row puts one task on today, and a second press adds none. */
    @Test
    fun makesATaskOncePerDay() {
        val activity = LedgerScreens.start()
        val today = LocalDate.now()
        LedgerScreens.writeDay(activity, today) { readingEvents.add(read("Moss gardens", "")) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<android.view.ViewGroup>(R.id.reading_recycler)
        waitFor("row") { texts(list).contains("Moss gardens") }
        // Two presses on the same day; the day must still hold a single task, so the repeat must
        // add nothing.
        repeat(2) {
            ((list.getChildAt(0) as android.view.ViewGroup).getChildAt(0)).performLongClick()
            val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
            // Position 0 picks the first action in the row menu.
            dialog.listView.performItemClick(null, 0, 0)
            waitFor("task") { LedgerScreens.day(activity, today).ledgerItems.isNotEmpty() }
        }
        val tasks = LedgerScreens.day(activity, today).ledgerItems
        assertEquals(listOf("Moss gardens"), tasks.map { it.text })
        assertEquals(LedgerItem.Kind.TASK, tasks.single().kind)
    }

    /** Export writes the rows shown to a Markdown file under exports/. */
    @Test
    fun exportWritesTheLog() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.now()) { readingEvents.add(read("Moss gardens", "slow growth")) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<android.view.View>(R.id.reading_recycler)
        waitFor("row") { texts(list).contains("Moss gardens") }
        activity.findViewById<android.view.View>(R.id.export_button).performClick()
        // The export file is named by today's date under exports/.
        val file = File(LedgerPaths.documentsRoot(activity), "exports/reading-log-${LocalDate.now()}.md")
        waitFor("export") { file.exists() }
        // The file's text is used as the failure message, so a mismatch shows what was written.
        // The expected line is the kind's label in brackets, the title, a dash and the source.
        assertTrue(file.readText(), file.readText().contains("[Articles] Moss gardens — The Feed"))
    }

    /** "Leave out of the corpus" drops the row, and the log reloads without it. */
    @Test
    fun excludesFromTheCorpus() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.now()) { readingEvents.add(read("Moss gardens", "")); readingEvents.add(read("Old maps", "")) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<android.view.ViewGroup>(R.id.reading_recycler)
        waitFor("rows") { texts(list).contains("Old maps") && texts(list).contains("Moss gardens") }
        // Collects the row views in the list's first child and takes the one showing the moss
        // title, since the test does not fix the order of the rows.
        val row = (0 until (list.getChildAt(0) as android.view.ViewGroup).childCount).map { (list.getChildAt(0) as android.view.ViewGroup).getChildAt(it) }
            .first { texts(it).contains("Moss gardens") }
        row.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Position 3 of the row menu is taken as the action that leaves the row out of the corpus.
        dialog.listView.performItemClick(null, 3, 3)
        waitFor("reloaded") { !texts(list).contains("Moss gardens") }
        assertTrue(texts(list).contains("Old maps"))
    }

    /** A tap on a row opens its address in the app that shows it. */
    @Test
    fun tapOpensTheItemsAddress() {
        val activity = LedgerScreens.start()
        // copy adds a URL to an otherwise plain event.
        LedgerScreens.writeDay(activity, LocalDate.now()) { readingEvents.add(read("Moss gardens", "").copy(url = "https://moss.example/gardens")) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<android.view.ViewGroup>(R.id.reading_recycler)
        waitFor("row") { texts(list).contains("Moss gardens") }
        (list.getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
        // The tap must start an activity whose data is the row's URL.
        waitFor("opened") { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://moss.example/gardens", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.dataString)
    }

    /** Opens the log on one row and long-presses it, which offers its actions. */
    private fun rowActions(activity: com.talmetec.ui.main.MainActivity, title: String) {
        // Waits for the title, then long-presses the first row, so this helper fits only logs in
        // which the wanted row comes first.
        val list = activity.findViewById<android.view.ViewGroup>(R.id.reading_recycler)
        waitFor("row") { texts(list).contains(title) }
        (list.getChildAt(0) as android.view.ViewGroup).getChildAt(0).performLongClick()
    }

    /** "Card on Pickings…" renders the row as a card and places it where chosen (All Picks), linked to its address. */
    @Test
    fun cardOfARowPlacedOnPickings() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.now()) { readingEvents.add(read("Moss gardens", "slow growth").copy(url = "https://moss.example/gardens")) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        rowActions(activity, "Moss gardens")
        com.talmetec.testing.pickRow("Card on Pickings")
        // The placement picker appears only after the card is rendered, so the pick is retried
        // until it stops throwing.
        waitFor("picker") { runCatching { com.talmetec.testing.pickRow("All Picks") }.isSuccess }
        waitFor("placed") { LedgerScreens.day(activity, LocalDate.now()).imageElements.any { it.sourceLink == "https://moss.example/gardens" } }
    }

    /** A row put in the basket is synthesized by the engine chosen onto today's Synthesize page, and the basket empties. */
    @Test
    fun basketSynthesizedOntoTodaysPage() = llm.LlmServer().use { llm ->
        com.talmetec.testing.useClaude(llm, com.talmetec.plugin.chat.nw.AiCreds.defaultModel(com.talmetec.plugin.chat.nw.AiCreds.CLAUDE))
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.now()) { readingEvents.add(read("Moss gardens", "slow growth")) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        rowActions(activity, "Moss gardens")
        // Once the row is in the basket, reopening its menu offers the synthesize item with the
        // basket's count, 1 here.
        com.talmetec.testing.pickRow("Add to the basket")
        rowActions(activity, "Moss gardens")
        com.talmetec.testing.pickRow("Synthesize the basket (1)")
        com.talmetec.testing.pickRow("Summary")
        // The result lands as a text element on the synthesize page and starts with the chosen
        // kind's name and a blank line.
        waitFor("synthesized") { LedgerScreens.day(activity, LocalDate.now()).textElements.any { it.pageKey == "synthesize" && it.text.startsWith("Summary\n\n") } }
        waitFor("emptied") { ReadingLogFragment.basket.isEmpty() }
    }

    /** A picture picked with the gram button goes onto today's page as an A/V gram, and the log shows it. */
    @Test
    fun gramPickedGoesOnToday() {
        val activity = LedgerScreens.start()
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        // The gram button starts a picker for a result, and the test answers it with a three-byte
        // file.
        activity.findViewById<android.view.View>(R.id.gram_button).performClick()
        val pick = org.robolectric.Shadows.shadowOf(activity).nextStartedActivityForResult
        val png = File(activity.cacheDir, "moss.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(png)))
        waitFor("saved") { LedgerScreens.day(activity, LocalDate.now()).avGrams.size == 1 }
        val gram = LedgerScreens.day(activity, LocalDate.now()).avGrams.single()
        // The picked bytes are copied unchanged into captures under the gram's filename.
        assertTrue(File(LedgerPaths.documentsRoot(activity), "captures/${gram.filename}").readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        // The new row is labelled with the photo string resource.
        waitFor("listed") { texts(activity.findViewById(R.id.reading_recycler)).contains(activity.getString(R.string.reading_log_av_photo)) }
        // A tap hands the picture to the app that shows it through the FileProvider, with leave to read it.
        org.robolectric.Shadows.shadowOf(activity).clearNextStartedActivities()
        (activity.findViewById<android.view.ViewGroup>(R.id.reading_recycler).getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
        // Earlier started activities were cleared, so the next one found is the one started by the
        // tap.
        waitFor("opened") { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        val opened = org.robolectric.Shadows.shadowOf(activity).nextStartedActivity
        // The data string is the failure message. The infix and binds tighter than !=, so the
        // check tests whether the read-grant bit is set.
        assertTrue(opened.dataString, opened.data!!.scheme == "content" && opened.flags and android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    /** "Ask" hands the search to the ledger chat. */
    @Test
    fun askOpensTheChatWithTheSearch() {
        val activity = LedgerScreens.start()
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        activity.findViewById<android.widget.EditText>(R.id.search_field).setText("moss")
        activity.findViewById<android.view.View>(R.id.ask_button).performClick()
        // Drains the main looper so that the navigation finishes before the destination is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.LedgerChatFragment, activity.navController.currentDestination!!.id)
        // The search field's text reaches the chat as its question argument.
        assertEquals("moss", activity.fragmentManager.findFragmentById(R.id.fragmentContent).arguments!!.getString("question"))
    }
}
