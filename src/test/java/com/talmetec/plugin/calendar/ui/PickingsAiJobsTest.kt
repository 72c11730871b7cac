/*
 * Runs the AI jobs reached from a gram on a day page, or from a reading-log row, against a local
 * LLM server and, for harvesting, a local site server. Before each test the preferences point the
 * OpenAI provider at the LLM server's URL and key. Native graphics mode gives real Bitmap pixels,
 * so gram can compress a real PNG and write it into a day file through CalendarDayService.
 * openDayPage taps the gram to bring up its job menu. Each test picks a job by its row label,
 * answers any prompt dialog, then polls the reloaded day or PickingsStore until the result
 * appears.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.talmetec.R
import com.talmetec.da.Attachment
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.pickRow
import com.talmetec.testing.tapWithHand
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import llm.LlmServer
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
import org.robolectric.shadows.ShadowToast
import siteserver.SiteServer

/** The AI jobs on Pickings: harvest a gram, a topic board, a generated picture, an A/V gram's card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickingsAiJobsTest {

    /**
     * A new pair of servers for each test instance; stop closes both.
     */
    private val llm = LlmServer()
    private val site = SiteServer()
    /**
     * Read once per instance, so every date a test uses agrees with the others even if the test
     * runs across midnight.
     */
    private val today = LocalDate.now()

    @Before
    fun keys() {
        // commit writes synchronously, unlike apply, so the settings are in place before any
        // screen reads them.
        mainPrefs().edit().putString(AiCreds.urlKey(AiCreds.OPENAI), llm.url).putString("ai_provider", AiCreds.OPENAI)
            .putString("ai_api_key", llm.key).commit()
    }

    @After
    fun stop() {
        llm.close()
        site.close()
    }

    private fun gram(date: LocalDate, label: String, link: String) {
        // A 40 by 30 PNG of one colour, turned into Base64 without line breaks, becomes a 400 by
        // 300 element at (200,200). The label is used as both gramId and sourceLabel.
        val bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The day is loaded, appended to and saved back, so elements already on it stay.
        val d = day(date)
        d.imageElements += ImageElement(x = 200f, y = 200f, width = 400f, height = 300f, gramId = label,
            data = Base64.encodeToString(png, Base64.NO_WRAP), sourceLabel = label, sourceLink = link)
        CalendarDayService.create(ctx).save(LedgerPaths.documentsRoot(ctx), date, d)
    }

    /** The day page, with the gram at its top left tapped by the hand. */
    private fun openDayPage(): CalendarDayFragment = com.talmetec.testing.openDayPage().second.also { tapWithHand(it) }

    /** Types [text] into the latest dialog's field and presses OK. */
    private fun answer(text: String) {
        // Assumes the latest dialog is an AlertDialog with exactly one EditText; idle then runs
        // the work queued by OK.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        find<EditText>(dialog.window!!.decorView).single().setText(text)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Depth-first list of a view and all of its descendants, the view itself first.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private inline fun <reified T> find(v: View): List<T> = all(v).filterIsInstance<T>()

    /**
     * A getter, so each use reads the current application.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun day(date: LocalDate = today) = CalendarDayService.create(ctx).load(LedgerPaths.documentsRoot(ctx), date, null, Locale.US)

    /** The latest dialog lists [label]. */
    private fun offers(label: String) = ShadowDialog.getLatestDialog()?.window?.decorView
        ?.let { find<ListView>(it).singleOrNull()?.adapter }?.let { a -> (0 until a.count).any { a.getItem(it).toString().contains(label) } } == true

    /** A gram's link is read and its passages become cards on a new Pickings page, which "Open" shows. */
    @Test
    fun harvestsAGramIntoAPickingsNote() {
        // The expected cards hold only the first paragraph's text, so neither the script nor the
        // second paragraph may become a card.
        site.route("GET", "/bread") { SiteServer.Response(200, "<html><body><p>The main ideas of baking bread.</p><script>x()</script><p>Ovens hum.</p></body></html>") }
        gram(today, "Bread recipe", site.url + "/bread")
        val page = openDayPage()
        pickRow("Harvest into Pickings")
        // The harvested page is named after the gram's label, and its key is what ties the cards
        // to that page.
        until { PickingsStore.listSaved(ctx, today).any { it.name == "Bread recipe" } }
        val key = PickingsStore.listSaved(ctx, today).single { it.name == "Bread recipe" }.key
        until { day().imageElements.any { it.page == key } }
        assertEquals(listOf("The main ideas of baking bread."), day().imageElements.filter { it.page == key }.map { it.cardText })
        // Searched in the whole window on each call, because the button appears only after the
        // harvest; it gives null while there is none.
        val open = { find<android.widget.Button>(page.requireActivity().window.decorView).singleOrNull { it.text == "Open" } }
        until { open() != null }
        open()!!.performClick()
        // Open must switch the day page to the harvested page's key.
        assertEquals(key, page.notePage)
    }

    /** The model picks the recent grams that fit the topic; the board holds the seed and them. */
    @Test
    fun gathersATopicBoardFromAGram() {
        // Three grams on three days. The board is expected to hold the seed gram first and the
        // sourdough gram next, and not the tax gram.
        gram(today.minusDays(2), "Sourdough starter care", "https://example.org/starter")
        gram(today.minusDays(3), "Tax deadlines", "https://example.org/tax")
        gram(today, "Bread recipe", "https://example.org/bread")
        openDayPage()
        pickRow("Topic board from this gram")
        answer("sourdough")
        until { PickingsStore.listSaved(ctx, today).any { it.name == "sourdough" } }
        val key = PickingsStore.listSaved(ctx, today).single { it.name == "sourdough" }.key
        // Exactly two cards on the board's page mark completion.
        until { day().imageElements.count { it.page == key } == 2 }
        assertEquals(listOf("Bread recipe", "Sourdough starter care"), day().imageElements.filter { it.page == key }.map { it.cardText })
    }

    /** A picture is made from the prompt and placed where it is sent. */
    @Test
    fun generatesAnImageAndPlacesIt() {
        gram(today, "Bread recipe", "https://example.org/bread")
        openDayPage()
        pickRow("Generate an image")
        answer("a red barn at dawn")
        // Waits until the LLM server has received a prompt and the placement picker lists All
        // Picks.
        until { llm.prompts.isNotEmpty() && offers("All Picks") }
        pickRow("All Picks")
        // Picking All Picks puts the picture on the page with key grampicks.
        until { day().imageElements.any { it.page == "grampicks" } }
        // The typed prompt reaches the server unchanged and becomes the picture's source label.
        assertEquals(listOf("a red barn at dawn"), llm.prompts)
        assertEquals("a red barn at dawn", day().imageElements.single { it.page == "grampicks" }.sourceLabel)
    }

    /** An MP4 recording whose comment tag holds [words] (what the speech stand-in hears). */
    private fun recording(file: File, words: String) {
        // Each box is a 4-byte big-endian size that counts its own 8-byte header, then a
        // 4-character type, then the body. The comment box wraps a data box in which 8 zero bytes
        // come before the words. For the 23 bytes used below, the data box is 8+8+23=39 bytes and
        // the comment box is 47.
        val text = words.toByteArray()
        fun box(type: String, body: ByteArray) = ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray(Charsets.ISO_8859_1)).put(body).array()
        file.parentFile!!.mkdirs()
        file.writeBytes(box("ftyp", "M4A ".toByteArray()) + box("\u00a9cmt", box("data", ByteArray(8) + text)))
    }

    /** An A/V gram's card on Pickings carries what was said; the recording went to the speech service. */
    @Test
    fun placesAnAvGramCardWithItsTranscript() {
        // Starts from the reading log, where the A/V gram written onto today shows up as a row.
        val activity: MainActivity = LedgerScreens.start()
        recording(File(LedgerPaths.documentsRoot(activity), "captures/voice-1.m4a"), "remember the seed order")
        LedgerScreens.writeDay(activity, today) { avGrams.add(Attachment("voice-1", Attachment.Kind.AUDIO, "voice-1.m4a", 3.0, Date())) }
        LedgerScreens.open(activity, R.id.action_to_reading_log)
        val list = activity.findViewById<ViewGroup>(R.id.reading_recycler)
        LedgerScreens.waitFor("row") { LedgerScreens.texts(list).isNotEmpty() }
        ((list.getChildAt(0) as ViewGroup).getChildAt(0)).performLongClick()
        pickRow("Card on Pickings")
        // Waits until the recording's bytes have reached the LLM server and the placement picker
        // lists All Picks.
        until { llm.recordings.isNotEmpty() && offers("All Picks") }
        pickRow("All Picks")
        until { ShadowToast.getTextOfLatestToast() == "Placed on All Picks" }
        // The uploaded bytes contain the words from the file, so the file itself was sent.
        assertTrue(String(llm.recordings.single(), Charsets.ISO_8859_1).contains("remember the seed order"))
        // Exactly one All Picks card links back to today's day page.
        assertEquals(1, day().imageElements.count { it.page == "grampicks" && it.sourceLink == "ledger://$today/day" })
    }
}
