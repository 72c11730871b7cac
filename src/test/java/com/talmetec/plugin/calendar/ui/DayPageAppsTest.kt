/*
 * Robolectric tests of the day page's Apps menu and its send menu, run with native graphics so
 * that bitmaps really encode and render. Days are read and written directly through
 * `CalendarDayService` under the documents root, which lets a test seed a day before the screen
 * opens and then check what the screen saved. `SiteServer` plays the WordPress and community site,
 * and `LlmServer`, reached through the stored AI settings, plays the model. The `app` helper
 * starts the screen, opens the Apps menu and taps the first row containing a label. Each test then
 * polls the saved day or `PickingsStore` with `until` until the expected elements appear.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import com.talmetec.da.ImageElement
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import siteserver.SiteServer
import llm.LlmServer
import com.talmetec.da.Attachment
import com.talmetec.plugin.chat.nw.AiCreds
import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer

/** The day page's Apps menu: gather pickings, site grams for a topic, the page posted into a space. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DayPageAppsTest {

    private val site = SiteServer()
    /**
     * Read once per test instance, so every check in a test uses the same date.
     */
    private val today = LocalDate.now()
    /**
     * A getter, so each use reads the current application.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Closes both local servers after each test.
     */
    @After
    fun stop() {
        site.close()
        llm.close()
    }

    /**
     * Loads the stored day for `date` from disk, with `Locale.US`.
     */
    private fun day(date: LocalDate = today) = CalendarDayService.create(ctx).load(LedgerPaths.documentsRoot(ctx), date, null, Locale.US)

    /**
     * Read-modify-write: loads the stored day, applies `edit` and saves it back, so the elements
     * already stored on that day are kept.
     */
    private fun save(date: LocalDate, edit: (com.talmetec.plugin.calendar.da.v2.CalendarDay) -> Unit) =
        CalendarDayService.create(ctx).save(LedgerPaths.documentsRoot(ctx), date, day(date).also(edit))

    /**
     * Pre-order list of `v` and all its descendants.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Property initialisers run in declaration order, so this server exists before any test body
     * runs even though `stop` is declared above it.
     */
    private val llm = LlmServer()

    /**
     * Points the OpenAI provider at the local model server, selects that provider and stores the
     * server's key.
     */
    private fun aiKey() = mainPrefs().edit().putString(AiCreds.urlKey(AiCreds.OPENAI), llm.url).putString("ai_provider", AiCreds.OPENAI)
        .putString("ai_api_key", llm.key).commit()

    /** Opens the day page and its Apps menu, and taps row [label]; [before] runs on the page first. */
    private fun app(label: String, before: (CalendarDayFragment) -> Unit = {}): CalendarDayFragment {
        val page = startScreen().shown<CalendarDayFragment>()
        before(page)
        page.binding.goAppsButton.performClick()
        idle()
        val list = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains(label) }
        list.performItemClick(null, i, i.toLong())
        idle()
        return page
    }

    /**
     * Types `text` into the single field of the latest dialog and confirms it.
     */
    private fun answer(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        all(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(text)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Yesterday's All Picks hold a pick; the gather dialog's cell of it, once shown. */
    private fun gatheredPick(): FrameLayout {
        // A real 40×30 PNG, saved on yesterday's "grampicks" page with a source label and link.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        save(today.minusDays(1)) {
            it.imageElements += ImageElement(x = 0f, y = 0f, width = 40f, height = 30f, data = Base64.encodeToString(png, Base64.NO_WRAP),
                page = "grampicks", sourceLabel = "Fig jam", sourceLink = "https://example.org/jam")
        }
        app("Gather pickings")
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The pick's cell is recognised as a clickable `FrameLayout` with exactly two children; it
        // is looked up again on every poll because the dialog fills in after it opens.
        val cell = { all(dialog.window!!.decorView).filterIsInstance<FrameLayout>().firstOrNull { it.isClickable && it.childCount == 2 } }
        until { cell() != null }
        return cell()!!
    }

    /** A pick held long in the gather dialog is filed into the day's intake and leaves All Picks. */
    @Test
    fun filesAGatheredPickIntoTheIntake() {
        gatheredPick().performLongClick()
        // Both must hold: the pick is on today's intake and yesterday's page is left empty, so it
        // was moved rather than copied.
        until { day().imageElements.any { it.page == "intake" } && day(today.minusDays(1)).imageElements.isEmpty() }
        // A filed pick keeps its source link and is given the intake kind "read".
        assertEquals("https://example.org/jam" to "read", day().imageElements.single().let { it.sourceLink to it.intakeKind })
    }

    /** A pick on yesterday's All Picks, tapped in the gather dialog, moves onto the page shown. */
    @Test
    fun gathersAPickOntoThePage() {
        gatheredPick().performClick()
        // A tap moves the pick onto the page shown ("default"), again leaving yesterday empty.
        until { day().imageElements.any { it.page == "default" } && day(today.minusDays(1)).imageElements.isEmpty() }
        assertEquals("Fig jam", day().imageElements.single().sourceLabel)
    }

    /** The sites' pages on a topic become link cards on a new note, which the page then shows. */
    @Test
    fun placesSiteGramsForATopic() {
        sitePages("Shoulder stand" to "shoulderstand", "Studio news" to "news")
        val page = app("Site grams for a topic")
        answer("shoulder stand")
        // The topic answer becomes the name of a new saved note for today.
        until { PickingsStore.listSaved(ctx, today).any { it.name == "shoulder stand" } }
        val key = PickingsStore.listSaved(ctx, today).single { it.name == "shoulder stand" }.key
        // The page switches to that new note.
        until { page.notePage == key }
        // Only the page matching the topic becomes a link card; "Studio news" is left out.
        assertEquals(listOf("${site.url}/shoulderstand/"), day().imageElements.filter { it.page == key }.map { it.sourceLink })
    }

    /** The sites' pages [titles] (title to slug), as WordPress lists them. */
    private fun sitePages(vararg titles: Pair<String, String>) {
        // The types route maps the `page` type to the `pages` REST base.
        site.route("GET", "/wp-json/wp/v2/types") {
            SiteServer.Response(200, JSONObject().put("page", JSONObject().put("rest_base", "pages")).toString())
        }
        // Each page is returned with its link, rendered title and an HTML excerpt.
        site.route("GET", "/wp-json/wp/v2/pages") {
            SiteServer.Response(200, JSONArray(titles.map { (t, slug) ->
                JSONObject().put("link", "${site.url}/$slug/").put("title", JSONObject().put("rendered", t))
                    .put("excerpt", JSONObject().put("rendered", "<p>$t, step by step</p>"))
            }).toString())
        }
        // Registers the server as a site named "Yoga".
        SiteStore.upsert(ctx, LedgerSite(name = "Yoga", url = site.url))
    }

    /** "Link the page's named items": the name the model lists from the page is found on the sites and placed as a gram. */
    @Test
    fun linksThePagesNamedItems() {
        aiKey()
        sitePages("Utthita Trikonasana" to "triangle", "Studio news" to "news")
        // The page's text names the item that should be linked.
        save(today) { it.textElements += TextElement(x = 80f, y = 80f, text = "Utthita Trikonasana") }
        app("Link the page's named items")
        until { PickingsStore.listSaved(ctx, today).any { it.name == "Utthita Trikonasana" } }
        val key = PickingsStore.listSaved(ctx, today).single { it.name == "Utthita Trikonasana" }.key
        until { day().imageElements.any { it.page == key } }
        // The note holds a single card, linking the matching site page.
        assertEquals(listOf("${site.url}/triangle/"), day().imageElements.filter { it.page == key }.map { it.sourceLink })
    }

    /** "Poster from a topic": the sites' pages on the topic laid out on a new note under the model's title and section heads. */
    @Test
    fun composesAPosterFromATopic() {
        aiKey()
        sitePages("Shoulder stand" to "shoulderstand", "Shoulder roll" to "shoulderroll")
        app("Poster from a topic")
        answer("shoulder")
        until { PickingsStore.listSaved(ctx, today).any { it.name == "shoulder" } }
        val key = PickingsStore.listSaved(ctx, today).single { it.name == "shoulder" }.key
        until { day().textElements.any { it.pageKey == key && it.text == "Shoulder" } }
        // The expected texts, in order: the topic as title, "Pages on shoulder.", the section head
        // "Shoulder" and "The pages on shoulder.".
        assertEquals(listOf("shoulder", "Pages on shoulder.", "Shoulder", "The pages on shoulder."), day().textElements.filter { it.pageKey == key }.map { it.text })
        // Both matching site pages are placed as grams on the note.
        assertEquals(2, day().imageElements.count { it.page == key })
    }

    /** The send menu's "Group the page's picks into sections": the picks move into rows under the heads the model names. */
    @Test
    fun groupsThePagesPicksIntoSections() {
        aiKey()
        save(today) {
            // Three picks stacked at the same spot, told apart by their card text, with empty
            // image data.
            listOf("Shoulder stand", "Breathing count", "Shoulder roll").forEach { t ->
                it.imageElements += ImageElement(x = 500f, y = 900f, width = 40f, height = 30f, data = "", cardText = t)
            }
        }
        val page = startScreen().shown<CalendarDayFragment>()
        // The export button opens the send menu.
        page.binding.root.findViewById<View>(com.talmetec.R.id.export_button).performClick()
        idle()
        com.talmetec.testing.pickRow("Group the page's picks")
        // Waits for the two section heads to be saved.
        until { day().textElements.size == 2 }
        val heads = day().textElements.associate { it.text to it.y }
        assertEquals(setOf("Shoulder", "Breathing"), heads.keys)
        // Each pick sits below its own section's head, the two shoulder picks side by side.
        val picks = day().imageElements.associate { it.cardText to it }
        // Equal y means the two shoulder picks share one row.
        assertEquals(picks.getValue("Shoulder stand").y, picks.getValue("Shoulder roll").y)
        // A pick lies between its own head and the next head down.
        assertTrue(picks.getValue("Shoulder stand").y > heads.getValue("Shoulder") && picks.getValue("Shoulder stand").y < heads.getValue("Breathing"))
        assertTrue(picks.getValue("Breathing count").y > heads.getValue("Breathing"))
    }

    /** The page's picture goes into the space chosen. */
    @Test
    fun postsThePageIntoASpace() {
        // Public space 7, "Kitchen", is the space that gets chosen.
        site.spaces += JSONObject().put("id", 7).put("title", "Kitchen").put("privacy", "public")
        mainPrefs().edit().putString(LedgerCommunityBridge.KEY_SITE, site.url).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "pw").commit()
        // Gives the page some content to render into its picture.
        save(today) { it.textElements += TextElement(x = 80f, y = 80f, text = "Soup for the week") }
        app("Post this page to a space")
        // Waits until the space list is showing with "Kitchen" as its first entry.
        until { ShadowDialog.getLatestDialog()?.let { d -> all(d.window!!.decorView).filterIsInstance<ListView>().singleOrNull()?.adapter?.getItem(0)?.toString()?.contains("Kitchen") } == true }
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single().performItemClick(null, 0, 0)
        until { site.spacePosts.isNotEmpty() }
        val post = site.spacePosts.single()
        assertEquals(7L, post.getLong("space"))
        // The posted JSON is expected to contain the text "essay-"; the post itself is the message
        // on failure.
        assertTrue(post.toString(), post.toString().contains("essay-"))
    }

    /** The send menu's "Post the note to a community space…": the page's picture goes into the space chosen. */
    @Test
    fun postsTheNoteIntoASpaceFromTheSendMenu() {
        // A space with "members" privacy is still offered.
        site.spaces += JSONObject().put("id", 9).put("title", "Garden").put("privacy", "members")
        mainPrefs().edit().putString(LedgerCommunityBridge.KEY_SITE, site.url).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "pw").commit()
        val page = startScreen().shown<CalendarDayFragment>()
        page.binding.root.findViewById<View>(com.talmetec.R.id.export_button).performClick()
        idle()
        com.talmetec.testing.pickRow("community space")
        until { ShadowDialog.getLatestDialog()?.let { d -> all(d.window!!.decorView).filterIsInstance<ListView>().singleOrNull()?.adapter?.getItem(0)?.toString()?.contains("Garden") } == true }
        com.talmetec.testing.pickRow("Garden")
        // The toast confirms the post went through.
        until { ShadowToast.getTextOfLatestToast() == "Posted to the space" }
        val post = site.spacePosts.single()
        assertEquals(9L, post.getLong("space"))
        // A note post carries an idempotency key starting "note-" and a non-empty image.
        assertTrue(post.toString(), post.getString("idempotency_key").startsWith("note-") && post.getString("image").isNotEmpty())
    }

    /** A recording of the day, chosen under "Card of a recording", is transcribed onto a card on Pickings. */
    @Test
    fun placesARecordingsCardWithItsTranscript() {
        aiKey()
        val words = "remember the seed order".toByteArray()
        // Builds an MP4-style box: a 4-byte big-endian size that counts the 8-byte header, the
        // 4-byte type, then the body; for "M4A " the size is 12.
        fun box(type: String, body: ByteArray) = ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray(Charsets.ISO_8859_1)).put(body).array()
        // A recording whose comment box holds the words after eight zero bytes, stored under
        // `captures/`.
        File(LedgerPaths.documentsRoot(ctx), "captures/voice-1.m4a").apply { parentFile!!.mkdirs() }
            .writeBytes(box("ftyp", "M4A ".toByteArray()) + box("\u00a9cmt", box("data", ByteArray(8) + words)))
        // Today's audio gram names that file.
        save(today) { it.avGrams.add(Attachment("voice-1", Attachment.Kind.AUDIO, "voice-1.m4a", 2.0, null)) }
        app("Card of a recording")
        val list = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        // Picks the first listed recording.
        list.performItemClick(null, 0, 0)
        until { day().imageElements.any { it.page == "pickings" } }
        // The card text must equal the words stored in the file.
        assertEquals("remember the seed order", day().imageElements.single { it.page == "pickings" }.cardText)
    }

    /** Ink drawn and lassoed goes as a picture onto the day's Pickings page; the gram studio reads its words onto a card on All Picks. */
    @Test
    fun lassoedInkOntoPickingsAndIntoTheGramStudio() {
        aiKey()
        // Runs on the page before the menu opens: it gives the drawing surface a size, writes
        // "KALE" at (80, 40) and lassoes it.
        val lasso: (CalendarDayFragment) -> Unit = { page ->
            val holder = shadowOf(page.binding.surfaceView).fakeSurfaceHolder
            holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, 702, 600) }
            fun draw(vararg points: Pair<Float, Float>) {
                val t = SystemClock.uptimeMillis()
                points.forEachIndexed { i, (x, y) ->
                    val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                    // Each point is stamped 20 ms after the one before, within a single gesture.
                    page.binding.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y, 0))
                }
            }
            com.talmetec.testing.handwrite(page, "KALE", 80f, 40f)
            page.binding.toolbarDrawing.toolbarLasso.performClick()
            draw(60f to 5f, 200f to 5f, 200f to 120f, 60f to 120f, 60f to 5f)
        }
        app("Lassoed ink onto a Pickings page", lasso)
        // Files the lassoed ink on the first Pickings page offered.
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single().performItemClick(null, 0, 0)
        until { day().imageElements.any { it.page == "pickings" } }
        // The lasso runs again because `app` starts the screen anew.
        app("Gram studio", lasso)
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        com.talmetec.testing.pickRow("All Picks")
        until { ShadowToast.getTextOfLatestToast() == "Placed on All Picks" }
        // The studio's card on All Picks is labelled with the word it read from the ink.
        assertEquals("KALE", day().imageElements.single { it.page == "grampicks" }.sourceLabel)
    }

    /** The day's journal posts are filed into the intake as cards of their posts. */
    @Test
    fun filesTheDaysJournalPostsIntoTheIntake() {
        // One post is dated today and one is not, so only "Morning walk" should be filed.
        site.route("GET", "/wp-json/wp/v2/posts") {
            SiteServer.Response(200, JSONArray()
                .put(JSONObject().put("id", 7).put("date", "${today}T09:00:00").put("title", JSONObject().put("rendered", "Morning walk")).put("link", "${site.url}/walk"))
                .put(JSONObject().put("id", 8).put("date", "2020-01-01T09:00:00").put("title", JSONObject().put("rendered", "Old post")).put("link", "${site.url}/old"))
                .toString())
        }
        // A site paired with a user name and password, then made the active site.
        val paired = LedgerSite(url = site.url, username = "ledger")
        SiteStore.upsert(ctx, paired)
        SiteStore.setPassword(ctx, paired.id, "app pass")
        SiteStore.activate(ctx, paired.id)
        app("journal posts into the intake")
        until { day().imageElements.any { it.page == "intake" } }
        val gram = day().imageElements.single { it.page == "intake" }
        // The filed card keeps the post's link and its rendered title.
        assertEquals("${site.url}/walk" to "Morning walk", gram.sourceLink to gram.mediaTitle)
    }
}
