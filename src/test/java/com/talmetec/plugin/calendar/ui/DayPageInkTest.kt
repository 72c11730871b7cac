package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.talmetec.R
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.testing.openDayPage
import com.talmetec.testing.shown
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import siteserver.SiteServer
import java.time.LocalDate
import java.util.Date

/** The day page's jobs on lassoed ink and on the text of its pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DayPageInkTest {

    private fun open(): Pair<MainActivity, CalendarDayFragment> = openDayPage(height = 600)

    private fun draw(page: CalendarDayFragment, vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            page.binding.surfaceView.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, x, y, 0))
        }
    }

    /** Lassoes the ink drawn so far and long-presses the lasso for what it can become. */
    private fun lassoAndHold(page: CalendarDayFragment) {
        page.binding.toolbarDrawing.toolbarLasso.performClick()
        draw(page, 60f to 5f, 200f to 5f, 200f to 120f, 60f to 120f, 60f to 5f)
        page.binding.toolbarDrawing.toolbarLasso.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(dialog: AlertDialog) = generateSequence(listOf(dialog.window!!.decorView)) { level ->
        level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
    }.flatten()

    /** Taps the row of the latest dialog at [index], or the first that holds [label]. */
    private fun chooseRow(index: Int, label: String? = null) {
        val list = views(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).filterIsInstance<ListView>().first { it.adapter != null }
        val i = if (label == null) index else (0 until list.adapter.count).first { label in list.adapter.getItem(it).toString() }
        list.performItemClick(null, i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A "+" in the lasso becomes a task of the day, once confirmed, saved in the day's file; not with Settings' switch off. */
    @Test
    fun lassoedInkBecomesATask() {
        val (activity, page) = open()
        draw(page, 120f to 20f, 120f to 40f, 120f to 60f)
        draw(page, 100f to 40f, 120f to 40f, 140f to 40f)
        lassoAndHold(page)
        chooseRow(0)
        assertEquals("Find tasks and events in notes is off in Settings", ShadowToast.getTextOfLatestToast())
        com.talmetec.testing.mainPrefs().edit().putBoolean(CalendarSettingsFragment.KEY_AUTO_EXTRACT, true).commit()
        page.binding.toolbarDrawing.toolbarLasso.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        chooseRow(0)
        LedgerScreens.waitFor("the confirmation") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        LedgerScreens.waitFor("the task") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.isNotEmpty() }
        val item = LedgerScreens.day(activity, LocalDate.now()).ledgerItems.single()
        assertEquals(LedgerItem.Kind.TASK to "+", item.kind to item.text)
    }

    /** A written "1" is looked up among the ledger's items; the hit's row opens its day. */
    @Test
    fun findInTheLedgerOpensTheHitsDay() {
        val (activity, page) = open()
        val then = LocalDate.now().minusDays(9)
        LedgerScreens.writeDay(activity, then) { ledgerItems.add(LedgerItem("r1", LedgerItem.Kind.TASK, "Book room 1", Date())) }
        draw(page, 120f to 20f, 120f to 60f, 120f to 100f)
        lassoAndHold(page)
        chooseRow(2)
        LedgerScreens.waitFor("the hits") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing }
        chooseRow(0)
        LedgerScreens.waitFor("the hit's day") { (activity.fragmentManager.findFragmentById(R.id.fragmentContent) as? CalendarDayFragment)?.currentDate == then }
    }

    /** The send menu's "Text of all the day's pages" shares the typed text and what the ink reads. */
    @Test
    fun textOfAllPagesIsSharedAsPlainText() {
        val (activity, page) = open()
        page.calendarDay.textElements.add(TextElement(x = 0f, y = 0f, text = "Milk", pageKey = "3"))
        draw(page, 120f to 20f, 120f to 40f, 120f to 60f)
        draw(page, 100f to 40f, 120f to 40f, 140f to 40f)
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chooseRow(0, "Text of all")
        var sent: Intent? = null
        LedgerScreens.waitFor("the shared text") { sent = shadowOf(activity).nextStartedActivity; sent != null }
        val text = (sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "+" in text && "Milk" in text)
    }

    /** "Page with tappable links" shares a PDF of the page whose index page lists the links its text cites. */
    @Test
    fun pageSharedAsAPdfWithItsLinks() {
        val (activity, page) = open()
        page.calendarDay.textElements.add(TextElement(x = 100f, y = 100f, text = "Moss: https://example.org/moss"))
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chooseRow(0, "tappable links")
        var sent: Intent? = null
        LedgerScreens.waitFor("the PDF") { sent = shadowOf(activity).nextStartedActivity; sent != null }
        val pdf = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", pdf.type)
        val bytes = activity.contentResolver.openInputStream(pdf.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { String(it.readBytes(), Charsets.ISO_8859_1) }
        assertTrue(bytes.startsWith("%PDF-1.4") && "(https://example.org/moss)" in bytes && "/Count 2" in bytes)
        assertEquals("PDF · links listed on the index page (not tappable)", ShadowToast.getTextOfLatestToast())
    }

    /** "E-mail through the site…" hands the page's text and picture to the paired site for the given address. */
    @Test
    fun pageEmailedThroughTheSite() {
        SiteServer().use { site ->
            site.route("POST", "/wp-json/ledgr/v1/essay") { SiteServer.Response(200, "{}") }
            val (activity, page) = open()
            val paired = LedgerSite(url = site.url, username = "ledger")
            SiteStore.upsert(activity, paired); SiteStore.setPassword(activity, paired.id, "app pass"); SiteStore.activate(activity, paired.id)
            page.calendarDay.textElements.add(TextElement(x = 100f, y = 100f, text = "Buy bread"))
            page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            chooseRow(0, "E-mail")
            val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            views(ask).filterIsInstance<EditText>().first().setText("ada@example.org")
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            LedgerScreens.waitFor("the status") { ShadowToast.getTextOfLatestToast() == "Sent to ada@example.org" }
            val sent = site.requests.single { it.path.endsWith("/essay") }.json()
            assertEquals("email" to "Buy bread", sent.getString("kind") to sent.getString("text"))
            assertTrue(sent.getString("png").isNotEmpty())
        }
    }

    /** A gram's "Make a task of it" files its card text as a task of the day; "Pin to the board" pins it with its picture. */
    @Test
    fun gramMadeATaskAndPinned() {
        val (activity, page) = open()
        val png = java.io.ByteArrayOutputStream().also { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        page.calendarDay.imageElements.add(com.talmetec.da.ImageElement(x = 200f, y = 200f, width = 400f, height = 300f,
            data = android.util.Base64.encodeToString(png, android.util.Base64.NO_WRAP), cardText = "Bake bread", sourceLabel = "Bread recipe"))
        for (action in listOf("Make a task", "Pin to the board")) {
            page.binding.toolbarDrawing.toolbarHandTouch.performClick()
            val t = SystemClock.uptimeMillis()
            page.binding.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, 150f, 0))
            page.binding.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150f, 150f, 0))
            shadowOf(Looper.getMainLooper()).idle()
            chooseRow(0, action)
        }
        LedgerScreens.waitFor("the pin") { ShadowToast.getTextOfLatestToast() == "Pinned to board" }
        assertEquals(listOf("dispatch", "pin"), LedgerScreens.day(activity, LocalDate.now()).ledgerItems.filter { it.text == "Bake bread" }.map { it.source })
    }

    /** Without a template of its own the calendar page wears the day page, with the day's notes as thumbnails on its dashboard. */
    @Test
    fun dayPageShowsItsNotesOnTheDashboard() {
        val (activity, page) = open()
        LedgerScreens.writeDay(activity, LocalDate.now()) {
            noteStrokes["3"] = listOf(com.talmetec.da.Stroke(java.util.UUID.randomUUID(), strokePoints = listOf(com.talmetec.da.StrokePoint(100f, 100f, 1f), com.talmetec.da.StrokePoint(900f, 900f, 1f))))
        }
        page.reloadPage()
        assertEquals(DAY_PAGE, page.binding.templateImageView.tag)
        assertTrue((715..1360 step 10).any { x -> (936..1811 step 10).any { y -> com.talmetec.plugin.calendar.ot.CalendarDayPage.dashHitAt(x.toFloat(), y.toFloat())?.pageKey == "3" } })
    }

    /** A book last read in a folder of the shelf opens in the reader from the day page's Bookshelf zone. */
    @Test
    fun bookshelfZoneOpensABookInAFolder() {
        val ctx = org.robolectric.RuntimeEnvironment.getApplication()
        com.talmetec.plugin.reader.ui.BookshelfSource.writeInto(ctx, "Novels", "tale.txt") { it.write("Once upon a time.".toByteArray()) }
        com.talmetec.plugin.reader.ui.ReaderPositionStore.save(ctx, "tale", 0, 0.0)
        // At a sixth of the page's size the Bookshelf zone is within the test's small view.
        val (activity, page) = openDayPage(width = 234, height = 312)
        val (x, y) = (715..1360 step 10).flatMap { x -> (1000..1860 step 10).map { y -> x to y } }
            .first { (x, y) -> com.talmetec.plugin.calendar.ot.CalendarDayPage.dashHitAt(x.toFloat(), y.toFloat())?.pageKey == "tale.txt" }
        com.talmetec.testing.tapWithHand(page, x / 6f, y / 6f)
        assertEquals(java.io.File(com.talmetec.plugin.reader.ui.BookshelfSource.root(ctx), "Novels/tale.txt").absolutePath,
            activity.fragmentManager.findFragmentById(R.id.fragmentContent).arguments.getString(com.talmetec.plugin.reader.ui.ReaderFragment.ARG_PATH))
    }

    /** A "+" written in the day page's Tasks zone becomes a task of the day when the zone's → is tapped and it is confirmed. */
    @Test
    fun tasksZoneInkBecomesATask() {
        // Settings' "Find tasks and events in notes" turned on.
        com.talmetec.testing.startScreen(R.id.action_to_settings).shown<CalendarSettingsFragment>().binding.autoExtractSwitch.performClick()
        val (activity, page) = open()
        // The pen takes the surface's full width 250 ms after it is laid out; the Tasks zone is at its right.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        draw(page, 420f to 90f, 420f to 110f, 420f to 130f)
        draw(page, 400f to 110f, 420f to 110f, 440f to 110f)
        com.talmetec.testing.tapWithHand(page, 667f, 43f)
        LedgerScreens.waitFor("the confirmation") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        LedgerScreens.waitFor("the task") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.isNotEmpty() }
        assertEquals(LedgerItem.Kind.TASK to "+", LedgerScreens.day(activity, LocalDate.now()).ledgerItems.single().let { it.kind to it.text })
    }

    /** "Link to a note…" places a card linking to the named note on the page and keeps its [[wikilink]]. */
    @Test
    fun noteLinkPlacedAndRecorded() {
        val (activity, page) = open()
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chooseRow(0, "Link to a note")
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        views(ask).filterIsInstance<EditText>().first().setText("Recipes")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val uri = "ledger://${LocalDate.now()}/Recipes"
        LedgerScreens.waitFor("the card") { page.calendarDay.imageElements.any { it.sourceLink == uri } }
        assertEquals("default", LedgerScreens.day(activity, LocalDate.now()).imageElements.single { it.sourceLink == uri }.page)
        val links = java.io.File(com.talmetec.ot.LedgerPaths.documentsRoot(activity), "links.tsv").readText()
        assertEquals("${LocalDate.now()}\tdefault\t[[Recipes]]\n", links)
    }

    /** Essay prompts grow from the words the vision model reads on the page; the one tapped is written there. */
    @Test
    fun essayPromptsGrowFromWhatIsRead() {
        llm.LlmServer().use { llm ->
            com.talmetec.testing.useClaude(llm)
            val (_, page) = open()
            // A word the model's instructions share, which the replacement quotes back as the prompt.
            com.talmetec.testing.handwrite(page, "LINE", 80f, 40f)
            page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            chooseRow(0, "Essay prompts")
            LedgerScreens.waitFor("the prompts") { llm.requests.size == 2 && (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing }
            chooseRow(0)
            assertTrue(page.calendarDay.textElements.joinToString { it.text }, page.calendarDay.textElements.single().text.contains("LINE"))
        }
    }

    /** Essay prompts grow from what the vision model reads on the page; a page it reads nothing on gives none. */
    @Test
    fun essayPromptsNeedSomethingRead() {
        llm.LlmServer().use { llm ->
            com.talmetec.testing.useClaude(llm)
            val (_, page) = open()
            draw(page, 120f to 20f, 120f to 60f, 120f to 100f)
            page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            chooseRow(0, "Essay prompts")
            LedgerScreens.waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "Nothing on this page to grow prompts from" }
            assertEquals("image", llm.requests.single().getJSONArray("messages").getJSONObject(0).getJSONArray("content").getJSONObject(0).getString("type"))
        }
    }

    /** "Educate" reads the lassoed block capitals as a term and shows the model's explanation; an answer citing no link files nothing. */
    @Test
    fun educateReadsTheTermAndShowsTheAnswer() {
        llm.LlmServer().use { llm ->
            com.talmetec.testing.useClaude(llm)
            val (activity, page) = open()
            com.talmetec.testing.handwrite(page, "TEA", 80f, 40f)
            lassoAndHold(page)
            chooseRow(0, "Educate")
            LedgerScreens.waitFor("the answer") { llm.requests.size == 2 && (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing }
            val shown = views(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).filterIsInstance<android.widget.TextView>().joinToString { it.text }
            assertEquals("TEA", llm.requests[1].getJSONArray("messages").getJSONObject(0).getString("content"))
            assertTrue(shown, "TEA" in shown && "No link in the answer to file" in shown)
            assertEquals(null, com.talmetec.plugin.michaelfilter.nw.IntakePageStore.load(activity, LocalDate.now()))
        }
    }

    /** "Ask about the ink" opens Ask with what the vision model reads in the lasso as its passage. */
    @Test
    fun askAboutTheLassoedInk() {
        llm.LlmServer().use { llm ->
            com.talmetec.testing.useClaude(llm)
            val (activity, page) = open()
            com.talmetec.testing.handwrite(page, "KALE", 80f, 40f)
            lassoAndHold(page)
            chooseRow(0, "Ask about the ink")
            val chat = { activity.fragmentManager.findFragmentById(R.id.fragmentContent) as? com.talmetec.plugin.chat.ui.LedgerChatFragment }
            LedgerScreens.waitFor("Ask") { chat() != null }
            assertTrue(chat()!!.passage, chat()!!.passage.endsWith("\nKALE"))
        }
    }

    /** "The day's ideas as cards" places each idea synthesis kept for the day as a quote card on the page. */
    @Test
    fun daysIdeasPlacedAsCards() {
        val (activity, page) = open()
        com.talmetec.plugin.calendar.ot.SynthesisIdeaStore.add(activity, LocalDate.now(), listOf("Gardens teach patience", "Moss needs shade"), "outline", "Moss book")
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chooseRow(0, "ideas as cards")
        LedgerScreens.waitFor("the cards") { ShadowToast.getTextOfLatestToast() == "2 idea card(s) placed" }
        val cards = LedgerScreens.day(activity, LocalDate.now()).imageElements
        assertEquals(listOf("Gardens teach patience", "Moss needs shade"), cards.map { it.cardText })
        assertTrue(cards[1].x > cards[0].x)
    }
}
