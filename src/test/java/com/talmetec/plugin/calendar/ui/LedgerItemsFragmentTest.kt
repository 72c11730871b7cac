/*
 * Drives the ledger items screen under Robolectric against day files written through
 * LedgerScreens. Most tests start from screen(), which seeds today with three tasks and a timed
 * event, plus a task dated just before this week. It then opens the screen and waits for today's
 * list. The tests act through the screen's buttons and its card and dialog menus, then check both
 * the day file and what is listed. Some tests bring in outside pieces: a WebDAV hub started by a
 * shell script, or a stub model server for tag suggestions.
 */
package com.talmetec.plugin.calendar.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import com.talmetec.plugin.calendar.ot.BoardsStore
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.plugin.calendar.ui.LedgerScreens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LedgerItemsFragmentTest {

    /**
     * previousOrSame makes this today on a Monday. On Thursday 2024-02-15 it gives 2024-02-12.
     */
    private val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    private fun task(id: String, text: String, stage: String = "todo", done: Boolean = false) =
        LedgerItem(id, LedgerItem.Kind.TASK, text, Date(), stage = stage, done = done)

    private fun screen(): Pair<com.talmetec.ui.main.MainActivity, LedgerItemsFragment> {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, LocalDate.now()) {
            ledgerItems.add(task("a", "Water the moss"))
            ledgerItems.add(task("b", "Draft the letter", stage = "doing"))
            ledgerItems.add(task("c", "Pay the rent", done = true))
            // This is the only event and the only item with a time; its stage "waiting" puts it in
            // the Waiting column.
            ledgerItems.add(LedgerItem("e", LedgerItem.Kind.EVENT, "Choir", Date(), time = "19:00", stage = "waiting"))
        }
        // The day before this week's Monday is a Sunday. It lies outside both today's list and
        // this week's, so tests can check that it is left out.
        LedgerScreens.writeDay(activity, monday.minusDays(1)) { ledgerItems.add(task("old", "Last week's task")) }
        LedgerScreens.open(activity, R.id.action_to_ledger_items)
        val f = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as LedgerItemsFragment
        // Returns only once today's first task is listed, so no test acts on a list that has not
        // filled in yet.
        waitFor("today's items") { texts(f.binding.itemsRecycler).contains("Water the moss") }
        return activity to f
    }

    /** The day's list; the ledger button steps to the week, which holds this week's days and no others. */
    @Test
    fun listsTheDayThenTheWeek() {
        val (activity, f) = screen()
        assertFalse(texts(f.binding.itemsRecycler).contains("Last week's task"))
        // Written after the screen has opened, so only the week view's reload can show it.
        LedgerScreens.writeDay(activity, monday) { ledgerItems.add(task("m", "Monday's task")) }
        f.binding.ledgerButton.performClick()
        // On a Monday the second clause is already true, so the wait does not depend on Monday's
        // task being listed.
        waitFor("the week") { texts(f.binding.itemsRecycler).contains("Monday's task") || monday == LocalDate.now() }
        assertEquals("week", f.period)
        assertFalse(texts(f.binding.itemsRecycler).contains("Last week's task"))
        // A week runs Monday to Sunday: for Thursday 2024-02-15 that is 2024-02-12 to 2024-02-18.
        assertEquals(monday to monday.plusDays(6), f.periodRange("week", LocalDate.now()))
        // A month spans its own length: February 2024 has 29 days.
        assertEquals(LocalDate.of(2024, 2, 1) to LocalDate.of(2024, 2, 29), f.periodRange("month", LocalDate.of(2024, 2, 14)))
    }

    /** The board puts each item in the column of its stage; a done item is done whatever its stage. */
    @Test
    fun boardGroupsByStage() {
        val (_, f) = screen()
        f.binding.itemsBoard.performClick()
        assertEquals(View.VISIBLE, f.binding.itemsColumns.visibility)
        // Dropping texts of two characters or fewer keeps only the card titles.
        assertEquals(listOf("Water the moss"), texts(f.binding.colTodoCards).filter { it.length > 2 })
        assertEquals(listOf("Draft the letter"), texts(f.binding.colDoingCards).filter { it.length > 2 })
        // The Waiting card also shows a line starting with "◷". That line is filtered out so only
        // the title is compared.
        assertEquals(listOf("Choir"), texts(f.binding.colWaitingCards).filter { it.length > 2 && !it.startsWith("◷") })
        assertEquals(listOf("Pay the rent"), texts(f.binding.colDoneCards).filter { it.length > 2 })
    }

    /** Ticking a task done saves it done in its day file. */
    @Test
    fun tickSavesTheTaskDone() {
        val (activity, f) = screen()
        // Follows a fixed view shape to reach the first card: the recycler's first child, then its
        // second child. A change to the row layout breaks this path.
        val row = (f.binding.itemsRecycler.getChildAt(0) as ViewGroup).getChildAt(1) as LinearLayout
        (row.getChildAt(0) as LinearLayout).findViewById<View>(R.id.li_toggle).performClick()
        // The first card is expected to be item "a", "Water the moss".
        waitFor("saved") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.first { it.id == "a" }.done }
    }

    /** Selecting two items and deleting them takes them out of the day file and the list. */
    @Test
    fun deletesTheSelection() {
        val (activity, f) = screen()
        f.binding.selectButton.performClick()
        assertEquals(View.VISIBLE, f.binding.selectionBar.visibility)
        f.binding.selectAllButton.performClick()
        // All four of today's items count; last week's task is not on the screen, so it cannot be
        // selected.
        assertEquals("4 selected", f.binding.selectionCount.text.toString())
        f.binding.deleteSelectedButton.performClick()
        waitFor("deleted") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.isEmpty() }
        // Deleting also records the ids in deletedItemIds, beyond taking the items out of the
        // list.
        assertTrue(LedgerScreens.day(activity, LocalDate.now()).deletedItemIds.containsAll(listOf("a", "b", "c", "e")))
        waitFor("empty list") { f.binding.emptyText.visibility == View.VISIBLE }
    }

    /** "Add task" types a task onto the day shown; it is saved in the day file and listed. */
    @Test
    fun addsATaskByHand() {
        val (activity, f) = screen()
        f.binding.addTaskButton.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val form = (dialog.window!!.decorView as ViewGroup)
        // Collects the EditTexts depth-first, so first() is the topmost field in the form.
        fun edits(v: View): List<android.widget.EditText> = if (v is android.widget.EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { edits(v.getChildAt(it)) } else emptyList()
        edits(form).first().setText("Sweep the porch")
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("saved") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.any { it.text == "Sweep the porch" } }
        waitFor("listed") { texts(f.binding.itemsRecycler).contains("Sweep the porch") }
    }

    private fun cardAction(f: LedgerItemsFragment, text: String, action: String) {
        // Each row's first child is the card that is tapped. The first card whose texts contain
        // the given text wins.
        val rows = f.binding.itemsRecycler.getChildAt(0) as ViewGroup
        (0 until rows.childCount).map { (rows.getChildAt(it) as ViewGroup).getChildAt(0) }.first { texts(it).contains(text) }.performClick()
        pick(action)
    }

    private fun pick(label: String) {
        val list = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        // Matching the end of the label lets rows that carry a leading glyph or prefix still
        // match.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().endsWith(label) }
        list.performItemClick(null, at, at.toLong())
    }

    /** The day's appointment gets a prep task proposed; accepting it puts the task on the day, and it is proposed no more. */
    @Test
    fun acceptsAPrepProposal() {
        val (activity, f) = screen()
        // Exactly one proposal is expected, and Choir is the only timed item seeded.
        waitFor("proposals") { f.binding.proposedBar.text == "Proposed items (1)" }
        f.binding.proposedBar.performClick()
        waitFor("dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        pick("Prep: Choir (19:00)")
        // The accepted task is told apart from typed tasks by its source "prep".
        waitFor("accepted") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.any { it.text == "Prep: Choir (19:00)" && it.source == "prep" } }
        waitFor("none left") { f.binding.proposedBar.visibility == View.GONE }
    }

    /** "Board…" offers the hub's boards and "New board…"; the new board is kept here and on the hub, the item stands on it, and it is offered next time. */
    @Test
    fun putsAnItemOnANewBoard() {
        val (activity, f) = screen()
        // The script prints the hub's base address on stdout. It needs bash and the tools folder
        // under the working directory.
        val hub = ProcessBuilder("bash", "tools/webdav-server.sh").start().let { p -> p.inputStream.bufferedReader().readText().trim().also { p.waitFor() } }
        // A random folder per run keeps boards left by earlier runs out of the offered list.
        com.talmetec.testing.mainPrefs().edit().putString(LedgerSidecarSync.KEY_URL, hub + "boards-${java.util.UUID.randomUUID()}/")
            .putString(LedgerSidecarSync.KEY_USER, "ledger").putString(LedgerSidecarSync.KEY_PASSWORD, "ledger").commit()
        // The hub starts with one board, "Shed", before the menu is opened.
        LedgerSidecarSync.push(activity, "boards.json", """[{"id":"s1","name":"Shed","updated":1}]""")
        // Returns null while the latest dialog's list has no adapter, so the waits below keep
        // polling.
        fun offered() = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.adapter?.let { a -> (0 until a.count).map { a.getItem(it) } }
        cardAction(f, "Water the moss", "Board…")
        // "New board…" is expected as the last row, after the hub's boards.
        waitFor("boards") { offered() == listOf("Shed", "New board…") }
        pick("New board…")
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (org.robolectric.Shadows.shadowOf(ask).view as android.widget.EditText).setText("Garden")
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // The board is stored on the item as an id, not as a name, which the next assertion
        // checks.
        waitFor("saved") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.first { it.id == "a" }.board.isNotEmpty() }
        val garden = BoardsStore.list(activity).single { it.name == "Garden" }
        assertEquals(garden.id, LedgerScreens.day(activity, LocalDate.now()).ledgerItems.first { it.id == "a" }.board)
        waitFor("on the hub") { LedgerSidecarSync.pull(activity, "boards.json")?.contains(garden.id) == true }
        cardAction(f, "Water the moss", "Board…")
        // On the second open, both boards are offered, with Garden first.
        waitFor("offered") { offered() == listOf("Garden", "Shed", "New board…") }
    }

    /** "Push to the site" with no site paired says so. */
    @Test
    fun pushWithoutASiteSaysSo() {
        val (_, f) = screen()
        cardAction(f, "Water the moss", "Push to the site")
        waitFor("told") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "⚠ No site paired" }
    }

    /** "Suggest tags…" asks the model with the user's own tags; the one chosen is written into the item. */
    @Test
    fun suggestsOneOfTheUsersTags() = llm.LlmServer().use { llm ->
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        com.talmetec.testing.useClaude(llm, AiCreds.defaultModel(AiCreds.CLAUDE))
        val (activity, f) = screen()
        // Tags come from items two days back: #moss and #rent are the user's own tags.
        LedgerScreens.writeDay(activity, LocalDate.now().minusDays(2)) { ledgerItems.add(task("r", "Repot the moss #moss")); ledgerItems.add(task("p", "Pay #rent")) }
        cardAction(f, "Water the moss", "Suggest tags…")
        // Waits until the first suggestion is #moss; the stub model must name that tag first.
        waitFor("suggestions") { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView?.adapter?.getItem(0) == "#moss" }
        pick("#moss")
        // The chosen tag is appended to the item's text after a space.
        waitFor("saved") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.first { it.id == "a" }.text == "Water the moss #moss" }
    }

    /** "Ask about it" on a card hands the item to the ledger chat as its question. */
    @Test
    fun asksTheChatAboutAnItem() {
        val (activity, f) = screen()
        cardAction(f, "Water the moss", "Ask about it")
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(com.talmetec.R.id.LedgerChatFragment, activity.navController.currentDestination!!.id)
        assertEquals("What do I know about: Water the moss", activity.fragmentManager.findFragmentById(R.id.fragmentContent).arguments!!.getString("question"))
    }

    /** The links kept to read later show under the day's items; a tap opens one. */
    @Test
    fun listsTheLinksToReadLater() {
        val activity = LedgerScreens.start()
        // Writes an intake page for today directly on disk: one delivered link, with metadata
        // marking it "read" and giving it a title.
        java.io.File(activity.filesDir, "intake/pages").apply { mkdirs() }.resolve("${LocalDate.now()}.json")
            .writeText("""{"deliveredLinkUrls":["https://moss.example/a"],"linkMeta":{"https://moss.example/a":{"kind":"read","title":"Moss article"}}}""")
        LedgerScreens.open(activity, R.id.action_to_ledger_items)
        val f = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as LedgerItemsFragment
        // A read-later row shows a bookmark, the title, and the link's kind.
        waitFor("later") { texts(f.binding.itemsRecycler).contains("🔖 Moss article  ·  Read") }
        val rows = f.binding.itemsRecycler.getChildAt(0) as ViewGroup
        (0 until rows.childCount).map { (rows.getChildAt(it) as ViewGroup).getChildAt(0) }.first { texts(it) == listOf("🔖 Moss article  ·  Read") }.performClick()
        // The tap starts an activity whose data is the link's address.
        assertEquals("https://moss.example/a", org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.dataString)
    }
}
