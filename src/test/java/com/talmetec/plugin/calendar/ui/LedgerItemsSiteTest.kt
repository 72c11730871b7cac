/*
 * Drives the ledger items screen against a local site server and checks what reaches the server's
 * boards and what comes back as rows. Each test first seeds the server through `boards` or
 * `site.route` when it needs site data. It then calls `screen()`, which pairs the site, writes
 * today's task and event, and waits for the list. Actions go through the same route a user takes:
 * tap a card row, then pick a label in the dialog the row opens, or use the selection bar. Each
 * test waits on the server's lists or on the day file, because the screen's network and file work
 * finishes in the background.
 */
package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.plugin.calendar.ui.LedgerScreens.waitFor
import com.talmetec.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import siteserver.SiteBoards
import siteserver.SiteServer
import java.time.LocalDate
import java.util.Date

/** The ledger items screen with a paired site (the site replacement in stubs/siteserver). */
@RunWith(RobolectricTestRunner::class)
class LedgerItemsSiteTest {

    /**
     * One server per test instance; `stop()` closes it after each test, so one test's tasks, cards
     * and bookings never show up in the next.
     */
    private val site = SiteServer()
    /**
     * Reads and seeds the server's tasks, cards, events and bookings, and holds the login that
     * `screen()` pairs with.
     */
    private val boards = SiteBoards(site)

    @After
    fun stop() = site.close()

    /**
     * Returns the activity and the items fragment once the local task is listed, so callers can
     * act on the rows straight away.
     */
    private fun screen(): Pair<MainActivity, LedgerItemsFragment> {
        val activity = LedgerScreens.start()
        val paired = LedgerSite(name = "Yoga", url = site.url, username = boards.user)
        // The site is stored before its password is set and it is activated, because both later
        // calls look it up by `paired.id`.
        SiteStore.upsert(activity, paired)
        SiteStore.setPassword(activity, paired.id, boards.pass)
        SiteStore.activate(activity, paired.id)
        // Task "a" and event "e" are the uids the tests then look for on the server.
        LedgerScreens.writeDay(activity, LocalDate.now()) {
            ledgerItems.add(LedgerItem("a", LedgerItem.Kind.TASK, "Water the moss", Date()))
            ledgerItems.add(LedgerItem("e", LedgerItem.Kind.EVENT, "Choir", Date(), time = "19:00"))
        }
        LedgerScreens.open(activity, R.id.action_to_ledger_items)
        val f = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as LedgerItemsFragment
        // Waiting here keeps the row lookups in `row()` from running against an empty recycler.
        waitFor("items") { texts(f.binding.itemsRecycler).contains("Water the moss") }
        return activity to f
    }

    /**
     * The recycler's first child is taken as the container of rows, and each row's first child as
     * the card. `first` throws NoSuchElementException when no card shows [text].
     */
    private fun row(f: LedgerItemsFragment, text: String): View {
        val rows = f.binding.itemsRecycler.getChildAt(0) as ViewGroup
        return (0 until rows.childCount).map { (rows.getChildAt(it) as ViewGroup).getChildAt(0) }.first { texts(it).contains(text) }
    }

    /**
     * A tap on the card opens an AlertDialog list; the entry whose adapter item equals [action] is
     * clicked by position. `first` fails the test when the label is absent.
     */
    private fun cardAction(f: LedgerItemsFragment, text: String, action: String) {
        row(f, text).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == action }
        list.performItemClick(null, at, at.toLong())
    }

    /** "Push to the site" syncs the task to the site; "Put on the web board" makes its card there. */
    @Test
    fun pushesATaskAndItsCard() {
        val (_, f) = screen()
        cardAction(f, "Water the moss", "Push to the site")
        waitFor("task on the site") { boards.tasks.any { it.getString("uid") == "a" } }
        // `single()` also checks that the push made exactly one task, not a duplicate.
        assertEquals("Water the moss", boards.tasks.single().getString("text"))
        // The card is put on the web board after the task push; the test checks the card by the
        // same uid "a".
        cardAction(f, "Water the moss", "Put on the web board")
        waitFor("card on the site") { boards.cards.any { it.getString("uid") == "a" } }
    }

    /** "Push to the site" on an event syncs it to the site's events. */
    @Test
    fun pushesAnEvent() {
        val (_, f) = screen()
        cardAction(f, "Choir", "Push to the site")
        waitFor("event on the site") { boards.events.any { it.getString("uid") == "e" } }
    }

    /** The selected items go onto the web board together, and the tally is shown. */
    @Test
    fun selectedItemsGoOnTheWebBoard() {
        val (_, f) = screen()
        // Select mode must be on before select-all, and select-all marks both the task and the
        // event.
        f.binding.selectButton.performClick()
        f.binding.selectAllButton.performClick()
        (0 until f.binding.selectionBar.childCount).map { f.binding.selectionBar.getChildAt(it) }.first { (it as? android.widget.Button)?.text == "Web board" }.performClick()
        // With two items selected, the expected tally is "2 sent", and the toast appears only once
        // both have been handled.
        waitFor("the tally") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "2 sent" }
        // Both the task and the event become cards, so a set is compared and card order does not
        // matter.
        assertEquals(setOf("a", "e"), boards.cards.map { it.getString("uid") }.toSet())
    }

    /** Deleting items takes the task off the site too. */
    @Test
    fun deleteReachesTheSite() {
        val (activity, f) = screen()
        cardAction(f, "Water the moss", "Push to the site")
        // The task must be on the server first, or an empty task list would pass the later wait
        // without the delete having reached the site.
        waitFor("pushed") { boards.tasks.isNotEmpty() }
        f.binding.selectButton.performClick()
        f.binding.selectAllButton.performClick()
        f.binding.deleteSelectedButton.performClick()
        // After the bulk delete, the server task list and today's day file must both end up empty.
        waitFor("gone from the site") { boards.tasks.isEmpty() }
        assertTrue(LedgerScreens.day(activity, LocalDate.now()).ledgerItems.isEmpty())
    }

    /** The site's cards due in the period and its bookings show as rows that can't be ticked. */
    @Test
    fun showsTheSitesDueCardsAndBookings() {
        val today = LocalDate.now()
        // The board is given three columns; the card goes in column index 0 and is due today, so
        // it falls in the listed period.
        boards.card(boards.board("Studio", "To do", "Doing", "Done"), 0, "Fix the mat rack", dueAt = "$today 10:00:00")
        boards.bookings.add(JSONObject().put("id", 7).put("title", "Private class").put("person", "Ana")
            .put("start_time", "${today}T09:30:00").put("status", "confirmed").put("bucket", "todo"))
        // The server is seeded before `screen()`, so the first load of the screen already fetches
        // these entries.
        val (_, f) = screen()
        waitFor("site rows") { texts(f.binding.itemsRecycler).any { it.startsWith("Fix the mat rack") } }
        val t = texts(f.binding.itemsRecycler)
        // A site card row reads as its title, board name and a calendar mark with the due day,
        // joined by spaced middle dots.
        assertTrue(t.toString(), t.contains("Fix the mat rack   ·   Studio   ·   📅 $today"))
        assertTrue(t.toString(), t.any { it.startsWith("Private class   ·   Ana   ·   🕘 09:30") })
        // The tick control is INVISIBLE rather than GONE, so site rows keep the same layout as
        // local rows but cannot be ticked.
        assertEquals(View.INVISIBLE, row(f, "Fix the mat rack   ·   Studio   ·   📅 $today").findViewById<View>(R.id.li_toggle).visibility)
    }

    /** "Site tags…" lists the site's tags; the one picked is written into the item as #slug. */
    @Test
    fun tagsAnItemWithASiteTag() {
        // The tags route is registered before the screen opens, so the "Site tags…" request gets
        // this one tag: id 3, name "Garden", slug "garden".
        site.route("GET", "/wp-json/wp/v2/tags") { SiteServer.Response(200, JSONArray().put(JSONObject().put("id", 3).put("name", "Garden").put("slug", "garden")).toString()) }
        val (activity, f) = screen()
        cardAction(f, "Water the moss", "Site tags…")
        // The tag list fills in after the fetch, so the test waits until the dialog's first entry
        // is "Garden" before clicking it.
        waitFor("tags") { (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter?.getItem(0) == "Garden" }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(null, 0, 0)
        // The slug, not the name, is appended: "Water the moss" becomes "Water the moss #garden"
        // in the day file.
        waitFor("tagged") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.first { it.id == "a" }.text == "Water the moss #garden" }
    }

    /** On the board, the site's cards and bookings join the columns of their stage, counted in the heads. */
    @Test
    fun boardHoldsTheSitesCardsAndBookings() {
        // The board's columns are named "To do", "Doing" and "Done", and site entries are placed
        // into the matching columns of the screen's board view.
        val board = boards.board("Studio", "To do", "Doing", "Done")
        // The card is placed in column index 1, "Doing", so it must appear under the screen's
        // Doing head.
        boards.card(board, 1, "Fix the mat rack", dueAt = "${LocalDate.now()} 10:00:00")
        boards.bookings.add(JSONObject().put("id", 7).put("title", "Private class").put("person", "Ana")
            .put("start_time", "${LocalDate.now()}T09:30:00").put("status", "confirmed").put("bucket", "todo"))
        val (_, f) = screen()
        f.binding.itemsBoard.performClick()
        // Doing counts only the card, giving 1. To do's count of 3 is the booking together with
        // the local task and event from `screen()`.
        waitFor("site cards") { f.binding.colDoingHead.text == "DOING \u00b7 1" && f.binding.colTodoHead.text == "TO DO \u00b7 3" }
        assertTrue(texts(f.binding.colDoingCards).single().startsWith("📌 Fix the mat rack  ·  Studio"))
        assertTrue(texts(f.binding.colTodoCards).contains("🗓 Private class  ·  Ana  ·  ${LocalDate.now()} 09:30"))
    }
}
