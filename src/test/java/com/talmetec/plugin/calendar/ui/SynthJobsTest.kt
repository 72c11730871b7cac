/*
 * Runs the synthesis actions end to end against a local LlmServer and, where a site is involved, a
 * local SiteServer, then reads the results back from the day files, ConnectionStore and the
 * screens. Most tests seed a day with write() before any activity exists, open today's day page,
 * pick rows from a menu with pickRow, and poll the in-memory page until it changes before checking
 * what was stored. What was sent to the model is read from llm.requests, so request counts and
 * system-prompt openings are part of each check. Both servers are made for each test and closed
 * after it.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.testing.useClaude
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.openDayPage
import com.talmetec.testing.pickRow
import com.talmetec.testing.shown
import com.talmetec.testing.tapWithHand
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import java.time.LocalDate
import java.util.Date
import llm.LlmServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import siteserver.SiteServer

/** The synthesis jobs: engines, topics, journal posts on the day page; the basket; the map's personas. */
@RunWith(RobolectricTestRunner::class)
class SynthJobsTest {

    private val llm = LlmServer()
    private val site = SiteServer()
    /**
     * Captured once when the instance is made and used for both seeding and checking, so both
     * sides agree on the day.
     */
    private val today = LocalDate.now()

    @Before
    fun creds() {
        // Runs before each test with llm; the tests below read llm.requests, so their model calls
        // are expected to reach it.
        useClaude(llm, "")
    }

    @After
    fun stop() {
        llm.close()
        site.close()
    }

    /** A 400 × 300 gram at (200, 200) with a blank picture. */
    private fun gram(sourceLabel: String, cardText: String = "", sourceLink: String = "") = com.talmetec.da.ImageElement(
        x = 200f, y = 200f, width = 400f, height = 300f, sourceLabel = sourceLabel, cardText = cardText, sourceLink = sourceLink,
        data = android.util.Base64.encodeToString(java.io.ByteArrayOutputStream().also {
            // The 40 × 30 bitmap keeps the element's 4:3 shape; NO_WRAP keeps the Base64 text on
            // one line.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray(), android.util.Base64.NO_WRAP))

    /** Writes [date]'s day file before the app starts. */
    private fun write(date: LocalDate, change: com.talmetec.plugin.calendar.da.v2.CalendarDay.() -> Unit) {
        // Uses the application context, so it works before any activity has started.
        val ctx = RuntimeEnvironment.getApplication()
        val svc = com.talmetec.plugin.calendar.fi.CalendarDayService.create(ctx)
        val root = com.talmetec.ot.LedgerPaths.documentsRoot(ctx)
        // Loads the existing day, applies change to it and saves it back, so seeded content is
        // added to the file rather than replacing it.
        svc.save(root, date, svc.load(root, date, null, java.util.Locale.US).apply(change))
    }

    /** Taps the row holding [label] of the dialog shown last. */

    /** An engine run on the page writes its answer, headed by its name, under the page's text; a page of the paired site it cites becomes a site gram. */
    @Test
    fun engineWritesItsAnswerOnThePage() {
        // The site is only stored, not given a password or activated; the cited link still begins
        // with its URL.
        SiteStore.upsert(RuntimeEnvironment.getApplication(), LedgerSite(url = site.url, username = "ledger"))
        // The text cites a page under the site's URL, which is what should become a site gram.
        write(today) { textElements.add(TextElement(x = 100f, y = 100f, text = "The material says bread rises slowly overnight ${site.url}/bread")) }
        val (_, page) = openDayPage()
        page.binding.notePagerSynth.performClick()
        pickRow("Engine: Summary")
        // Polls the fragment's in-memory day; the answer opens with the engine's name and a blank
        // line.
        until { page.calendarDay.textElements.any { it.text.startsWith("Summary\n\n") } }
        // Reads the day again through LedgerScreens to check what was kept, not only what is
        // drawn.
        val placed = LedgerScreens.day(page.requireActivity() as MainActivity, today).textElements.first { it.text.startsWith("Summary") }
        assertTrue(placed.text, "bread rises slowly" in placed.text)
        // The answer is placed below the source text at y 100.
        assertTrue(placed.y > 100f)
        // single() requires exactly one model request, and its system prompt names the engine's
        // task.
        assertTrue(llm.requests.single().getString("system").startsWith("Summarize the material"))
        until { LedgerScreens.day(page.requireActivity() as MainActivity, today).imageElements.any { it.sourceLink == "${site.url}/bread" } }
    }

    /** A topic gathers the ledger's nearest pieces into a new note that opens, with its sources. */
    @Test
    fun proposedTopicBecomesANoteWithItsSources() {
        // Seeds another day with one note on the topic and one unrelated note.
        write(LocalDate.of(2026, 3, 4)) {
            textElements.add(TextElement(x = 0f, y = 0f, text = "Sourdough starter feeding notes for the week"))
            textElements.add(TextElement(x = 0f, y = 90f, text = "Bought a kettle at the market"))
        }
        val (a, page) = openDayPage()
        page.binding.notePagerSynth.performClick()
        pickRow("Propose a topic")
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (listOf(dialog.window!!.decorView).flatMap { all(it) }.filterIsInstance<EditText>().single()).setText("sourdough starter feeding")
        // The topic has been typed into the dialog's only field and is sent with the positive
        // button.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick()
        // Waits until the day fragment shows a note page other than the default one; a null note
        // page counts as the default.
        until { a.shown<Any>() is CalendarDayFragment && (a.shown<CalendarDayFragment>().notePage ?: "default") != "default" }
        val key = a.shown<CalendarDayFragment>().notePage!!
        // Joins, in stored order, every text on the new page.
        val note = LedgerScreens.day(a, today).textElements.filter { it.pageKey == key }.joinToString("\n") { it.text }
        // The note starts with the topic and a blank line, and lists its source day page under
        // "Sources:".
        assertTrue(note, note.contains("sourdough starter feeding\n\n") && note.contains("Sources:\n• [2026-03-04 · day page]"))
        // The unrelated note must not appear in what was sent, so only the nearest pieces go to
        // the model.
        assertTrue("kettle" !in llm.requests.single().getJSONArray("messages").toString())
    }

    /**
     * Collects a view and every descendant, depth-first, root first.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The journal posts dated on the day shown are linked to its page, each labelled by its title. */
    @Test
    fun daysJournalPostsAreLinked() {
        // Two posts, one dated today and one from an earlier year; only the first belongs to the
        // day shown.
        site.route("GET", "/wp-json/wp/v2/posts") {
            SiteServer.Response(200, JSONArray()
                .put(JSONObject().put("id", 7).put("date", "${today}T09:00:00").put("title", JSONObject().put("rendered", "Morning walk")).put("link", "${site.url}/walk"))
                .put(JSONObject().put("id", 8).put("date", "2020-01-01T09:00:00").put("title", JSONObject().put("rendered", "Old post")).put("link", "${site.url}/old"))
                .toString())
        }
        val ctx = RuntimeEnvironment.getApplication()
        val paired = LedgerSite(url = site.url, username = "ledger")
        SiteStore.upsert(ctx, paired)
        SiteStore.setPassword(ctx, paired.id, "app pass")
        // Stored, given a password and activated, in that order, so the posts request can
        // authenticate.
        SiteStore.activate(ctx, paired.id)
        val (a, page) = openDayPage()
        page.binding.notePagerSynth.performClick()
        pickRow("Link the day's journal posts")
        // The link is made asynchronously, so this waits for the first stored connection.
        until { ConnectionStore.loadAll(a).isNotEmpty() }
        // single() also requires that the old post got no link.
        val edge = ConnectionStore.loadAll(a).single()
        // The edge runs from the post's id to today's default page and is labelled by the post's
        // rendered title.
        assertEquals("journal://7" to "ledger://$today/default", edge.from to edge.to)
        assertEquals("Morning walk", edge.toLabel)
    }

    /** The basket of log items goes to an engine, and its answer lands on today's Synthesize page. */
    @Test
    fun basketIsSynthesizedOntoTodaysPage() {
        val activity = LedgerScreens.start()
        LedgerScreens.writeDay(activity, today) {
            // One article event, the only item that will go into the basket.
            readingEvents.add(ReadingEvent("r-1", ReadingEvent.Kind.ARTICLE, Date(), "Moss says material grows slowly", source = "The Feed", excerpt = ""))
        }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<ViewGroup>(R.id.reading_recycler)
        LedgerScreens.waitFor("row") { texts(list).contains("Moss says material grows slowly") }
        // The first row inside the list's first child.
        val row = (list.getChildAt(0) as ViewGroup).getChildAt(0)
        row.performLongClick()
        pickRow("Add to the basket")
        // A second long press shows the menu again, now offering to synthesize the basket with its
        // count.
        row.performLongClick()
        pickRow("Synthesize the basket (1)")
        // Picks the engine to run on the basket.
        pickRow("Summary")
        LedgerScreens.waitFor("synthesis") { LedgerScreens.day(activity, today).textElements.any { it.pageKey == "synthesize" } }
        // single() requires that only one text lands on the "synthesize" page.
        val placed = LedgerScreens.day(activity, today).textElements.single { it.pageKey == "synthesize" }
        assertTrue(placed.text, placed.text.startsWith("Summary\n\n") && "Moss says material grows slowly" in placed.text)
        // The basket is shared state on ReadingLogFragment and is emptied once the synthesis is
        // done.
        LedgerScreens.waitFor("emptied") { ReadingLogFragment.basket.isEmpty() }
    }

    /** An engine run on a feed entry writes its answer onto a new note of today. */
    @Test
    fun feedEntryIsSynthesizedOntoANote() {
        // Made inside the test and closed in the finally block, so a failed assertion still stops
        // it.
        val miniflux = miniflux.MinifluxServer()
        try {
            // The entry's body is HTML; the check below expects the plain sentence without its
            // paragraph tags.
            miniflux.addEntry(miniflux.addFeed("${miniflux.url}/news.xml", "News"), "Bread notes", "<p>The material says bread rises slowly</p>")
            // URL and token are saved before the feeds screen starts, so its first load reaches
            // this server.
            mainPrefs().edit().putString(com.talmetec.plugin.feeds.ui.FeedsFragment.KEY_URL, miniflux.url)
                .putString(com.talmetec.plugin.feeds.ui.FeedsFragment.KEY_TOKEN, miniflux.token).commit()
            val feeds = com.talmetec.testing.startScreen(R.id.action_to_feeds).shown<com.talmetec.plugin.feeds.ui.FeedsFragment>()
            // Reads the list's first child on each call, as the rows can be rebuilt after loading.
            val rows = { feeds.binding.feedsRecycler.getChildAt(0) as ViewGroup }
            until { rows().childCount == 1 }
            rows().getChildAt(0).performLongClick()
            pickRow("Synthesize")
            pickRow("Summary")
            val app = RuntimeEnvironment.getApplication()
            val svc = com.talmetec.plugin.calendar.fi.CalendarDayService.create(app)
            // Reloads today's day from disk on each call and joins all of its texts.
            val text = { svc.load(com.talmetec.ot.LedgerPaths.documentsRoot(app), today, null, java.util.Locale.US).textElements.joinToString("\n") { it.text } }
            until { "Summary\n\n" in text() }
            assertTrue(text(), "Summary\n\nThe material says bread rises slowly" in text())
            // The answer must also be listed among today's documents for the "write" surface.
            assertTrue(com.talmetec.plugin.calendar.ot.LedgerDocuments.forSurface(app, "write", today).any { it.title.startsWith("Summary") })
        } finally {
            miniflux.close()
        }
    }

    /** Summoned, the correspondent answers the page and its sticky lands on it; the turn is recorded. */
    @Test
    fun correspondentWritesBackOnThePage() {
        write(today) { textElements.add(TextElement(x = 100f, y = 100f, text = "Why does the page turn slowly")) }
        val (a, page) = openDayPage()
        page.binding.notePagerSynth.performClick()
        pickRow("Summon the correspondent")
        // The sticky is an image element labelled as coming from the correspondent.
        until { page.calendarDay.imageElements.any { it.sourceLabel == "❖ The Correspondent" } }
        // single() requires it to be the page's only image; its card text quotes the page's
        // question.
        assertTrue(page.calendarDay.imageElements.single().cardText.contains("page turn slowly"))
        val turns = com.talmetec.plugin.calendar.ot.SynthCorrespondence.row(a, today, "default")!!.turns
        // The turn records the page's ink first and the model's reply second.
        assertEquals(listOf("ink", "machine"), turns.map { it.who })
    }

    /** "Write back" on a correspondent's sticky reads the words on its face beyond the card's own, sends them and places the reply under it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun stickyWritesBack() {
        // A 600 × 300 white face with two lines of text at y 100 and 200; native graphics turns
        // the text into real pixels that can be read.
        val face = android.graphics.Bitmap.createBitmap(600, 300, android.graphics.Bitmap.Config.ARGB_8888).apply {
            val paint = android.graphics.Paint().apply { textSize = 36f; isAntiAlias = true }
            android.graphics.Canvas(this).apply { drawColor(android.graphics.Color.WHITE); drawText("THE PAGE WANTS A TURN", 20f, 100f, paint); drawText("MEET ME AT NOON", 20f, 200f, paint) }
        }
        write(today) {
            // The card text matches only the first line, so the second line is the handwriting
            // beyond the card's own words; the gram keeps its height of 300 and y of 200 from
            // gram().
            imageElements += gram(sourceLabel = "❖ The Correspondent", cardText = "The page wants a turn").copy(width = 600f,
                data = android.util.Base64.encodeToString(java.io.ByteArrayOutputStream().also { face.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray(), android.util.Base64.NO_WRAP))
        }
        val (a, page) = openDayPage()
        tapWithHand(page)
        pickRow("Write back")
        // The reply is the second image element.
        until { page.calendarDay.imageElements.size == 2 }
        val reply = page.calendarDay.imageElements[1]
        // The sticky ends at y 200 + 300 = 500, so 524 requires the reply to sit at least 24 below
        // it.
        assertTrue(reply.y >= 524f && reply.cardText.isNotBlank())
        // The request is turned into JSON text, where newlines appear escaped, hence the doubled
        // backslashes.
        assertTrue(llm.requests.last().toString().contains("by hand:\\nMEET ME AT NOON\\n\\nReply"))
        // Two turns: the handwriting sent and the reply.
        assertEquals(2, com.talmetec.plugin.calendar.ot.SynthCorrespondence.row(a, today, "default")!!.turns.size)
    }

    /** Lassoed ink sent drive-by becomes a synth page tied to its origin, with a sticky on the origin leading there. */
    @Test
    fun driveBySynthMakesASynthPage() {
        val (a, page) = openDayPage()
        // Sends one gesture: the first point is a down, the last an up and the rest moves, each 20
        // ms after the one before, all sharing one down time.
        fun draw(vararg pts: Pair<Float, Float>) {
            val start = android.os.SystemClock.uptimeMillis()
            pts.forEachIndexed { i, (x, y) ->
                val action = when (i) { 0 -> android.view.MotionEvent.ACTION_DOWN; pts.lastIndex -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
                page.binding.surfaceView.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20L, action, x, y, 0))
            }
        }
        // A vertical stroke at x 100 from y 20 to 100.
        draw(100f to 20f, 100f to 60f, 100f to 100f)
        page.binding.toolbarDrawing.toolbarLasso.performClick()
        // With the lasso on, a closed rectangle from (60, 5) to (200, 120) encloses that stroke.
        draw(60f to 5f, 200f to 5f, 200f to 120f, 60f to 120f, 60f to 5f)
        // A long press on the lasso opens the actions for the selection; idle lets the menu appear
        // before pickRow.
        page.binding.toolbarDrawing.toolbarLasso.performLongClick()
        idle()
        pickRow("Drive-by synth")
        // Waits for a sticky whose label starts with the correspondent's mark.
        until { page.calendarDay.imageElements.any { it.sourceLabel.startsWith("❖") } }
        val edge = ConnectionStore.loadAll(a).single()
        assertEquals("ledger://$today/default", edge.from)
        // The synth page's key is the last path segment of the edge's target.
        val synthKey = edge.to.substringAfterLast('/')
        // The new page holds at least two image elements.
        assertTrue(page.calendarDay.imageElements.count { it.page == synthKey } >= 2)
        // The origin's single image is the sticky, and it links to the synth page.
        assertEquals("ledger://$today/$synthKey", page.calendarDay.imageElements.single { it.page == "default" }.sourceLink)
    }

    /** "Ask about this page" opens Ask with the page as its passage, sent with the question. */
    @Test
    fun askAboutThisPageHandsThePageToAsk() {
        write(today) { textElements.add(TextElement(x = 100f, y = 100f, text = "Bread rises slowly")) }
        val (a, page) = openDayPage()
        // The export button's menu holds the ask action.
        page.requireView().findViewById<View>(R.id.export_button).performClick()
        pickRow("Ask about this page")
        until { a.shown<Any>() is com.talmetec.plugin.chat.ui.LedgerChatFragment }
        val chat = a.shown<com.talmetec.plugin.chat.ui.LedgerChatFragment>()
        // The banner shows that a passage is attached.
        assertEquals(View.VISIBLE, chat.binding.passageBanner.visibility)
        chat.binding.questionEdit.setText("what rises")
        chat.binding.askButton.performClick()
        until { llm.requests.isNotEmpty() }
        // The page's text travels in the first message of the first request.
        assertTrue(llm.requests[0].getJSONArray("messages").getJSONObject(0).getString("content").contains("Bread rises slowly"))
    }

    /** An outline with a write persona is written on the page from its notes. */
    @Test
    fun outlineIsPlacedWithAPersona() {
        write(today) { textElements.add(TextElement(x = 100f, y = 100f, text = "Essay notes about bread rising overnight")) }
        val (_, page) = openDayPage()
        page.binding.notePagerSynth.performClick()
        pickRow("Outline with a persona")
        pickRow("Essayist")
        // The heading names the persona on its first line.
        until { page.calendarDay.textElements.any { it.text.startsWith("Outline · Essayist\n") } }
        assertTrue(page.calendarDay.textElements.last().text.contains("Essay notes about bread rising overnight"))
        // single() requires exactly one model request, whose system prompt asks for an essay
        // outline.
        assertTrue(llm.requests.single().getString("system").startsWith("Outline an essay"))
    }

    /** "Three questions" writes the model's questions on the page under their heading. */
    @Test
    fun threeQuestionsArePlaced() {
        write(today) { textElements.add(TextElement(x = 100f, y = 100f, text = "Which questions develop these ideas about bread?")) }
        val (_, page) = openDayPage()
        page.binding.notePagerSynth.performClick()
        pickRow("Three questions")
        // Two texts: the seeded one and the questions.
        until { page.calendarDay.textElements.size == 2 }
        // The heading, a newline, then the returned question line.
        assertEquals("Questions\nWhich questions develop these ideas about bread?", page.calendarDay.textElements.last().text)
    }

    /** "Ask about this card" hands the card's material (what its picture reads, its link) to Ask. */
    @Test
    fun askAboutACardHandsItsMaterialToAsk() {
        write(today) {
            imageElements += gram(sourceLabel = "Bread recipe",
                sourceLink = "https://example.org/bread")
        }
        val (a, page) = openDayPage()
        tapWithHand(page)
        pickRow("Ask about this card")
        until { a.shown<Any>() is com.talmetec.plugin.chat.ui.LedgerChatFragment }
        val banner = a.shown<com.talmetec.plugin.chat.ui.LedgerChatFragment>().binding.passageText.text.toString()
        // The banner starts with the card's label and "the Ledger", and includes the card's link.
        assertTrue(banner, banner.startsWith("Bread recipe · the Ledger") && "https://example.org/bread" in banner)
        // Exactly one model request has been made by the time the banner shows.
        assertEquals(1, llm.requests.size)
    }

    /** A persona on the map reads the graph shown, and what it says is shown. */
    @Test
    fun mapPersonaReadsTheGraph() {
        val activity = LedgerScreens.start()
        // Two linked nodes with labels, stored before the map opens.
        ConnectionStore.connect(activity, "web://a.example", "web://b.example", fromLabel = "Moss clusters", toLabel = "Rivers")
        LedgerScreens.open(activity, R.id.action_to_ledger_map)
        val canvas = activity.findViewById<FrameLayout>(R.id.map_canvas)
        // Waits until the canvas shows both nodes.
        LedgerScreens.waitFor("nodes") { texts(canvas).size == 2 }
        activity.findViewById<TextView>(R.id.map_menu).performClick()
        pickRow("Ask the Cartographer")
        // Polls the latest dialog until some TextView in it mentions a node label.
        LedgerScreens.waitFor("answer") { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.let { d -> all(d.window!!.decorView).filterIsInstance<TextView>().any { "Moss clusters" in it.text } } == true }
        // single() requires one model request, and its system prompt asks for the map's shape.
        assertTrue(llm.requests.single().getString("system").startsWith("Describe the shape of this map"))
    }
}
