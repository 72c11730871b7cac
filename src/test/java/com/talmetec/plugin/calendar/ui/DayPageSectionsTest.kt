package com.talmetec.plugin.calendar.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ListView
import android.app.AlertDialog
import com.talmetec.R
import com.talmetec.plugin.calendar.nw.PairLink
import com.talmetec.plugin.calendar.ot.NotePageTemplates
import com.talmetec.da.TextElement
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailServer
import com.talmetec.testing.useClaude
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.openDayPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The day page's zone capture (a page's text zones read by the vision model, from the menu or after each save), its mail reply and its WordPress post. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DayPageSectionsTest {

    private val ai = llm.LlmServer()

    @Before
    fun gratitudePage() {
        val ctx = RuntimeEnvironment.getApplication()
        useClaude(ai)
        NotePageTemplates.set(ctx, LocalDate.now(), "default", NotePageTemplates.GRATITUDE)
    }

    @After
    fun stop() = ai.close()

    private fun open(): CalendarDayFragment = openDayPage().second

    /** A stroke down the gratitude list's first entry (page y 200 to 280). */
    private fun write(page: CalendarDayFragment) {
        val start = SystemClock.uptimeMillis()
        listOf(120f to 100f, 120f to 120f, 120f to 140f).forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 2 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            page.binding.surfaceView.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the row holding [label] in the dialog shown last. */
    private fun choose(label: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val list = generateSequence(listOf(dialog.window!!.decorView)) { l -> l.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first { it.adapter != null }
        val i = (0 until list.adapter.count).first { label in list.adapter.getItem(it).toString() }
        list.performItemClick(null, i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun imageRequests() = ai.requests.count {
        it.getJSONArray("messages").getJSONObject(0).getJSONArray("content").getJSONObject(0).getString("type") == "image"
    }

    /** The send menu's capture reads the one zone that holds ink and keeps the words the model reads there. */
    @Test
    fun sectionsCapturedFromTheMenu() {
        val page = open()
        com.talmetec.testing.handwrite(page, "KALE", 80f, 105f)
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        choose("Capture the page")
        LedgerScreens.waitFor("the count") { ShadowToast.getTextOfLatestToast() == "Captured 1 section(s)" }
        assertEquals(1, imageRequests())
        assertEquals(listOf("KALE"), com.talmetec.plugin.calendar.ot.SectionStore.load(RuntimeEnvironment.getApplication(), "default", LocalDate.now()).values.toList())
    }

    /** Ink saved with Settings' auto capture off is not read; with it on, the changed zone is read at once. */
    @Test
    fun autoCaptureFollowsTheSetting() {
        val page = open()
        write(page)
        Thread.sleep(300)
        assertEquals(0, imageRequests())
        mainPrefs().edit().putBoolean(CalendarSettingsFragment.KEY_AUTO_CAPTURE, true).commit()
        write(page)
        LedgerScreens.waitFor("the zone read") { imageRequests() == 1 }
    }

    /** "Reply to a mail…" answers the picked mail with the page's typed text and its ink as a PNG, through the mail account. */
    @Test
    fun pageSentAsAMailReply() = MailServer().use { mail ->
        val ctx = RuntimeEnvironment.getApplication()
        mail.save(ctx)
        InboxStore.add(ctx, InboxMessage(id = "acct:7", accountId = "acct", fromName = "Ann", fromEmail = "ann@example.org", subject = "Tea", messageId = "<t@x>"))
        mail.mail.setUser("ann@example.org", "ann", "pw")
        val page = open()
        write(page)
        page.calendarDay.textElements += TextElement(x = 60f, y = 600f, text = "Yes, at four")
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        choose("Reply to a mail")
        choose("Ann · Tea")
        LedgerScreens.waitFor("the reply") { mail.mail.receivedMessages.isNotEmpty() }
        val sent = mail.mail.receivedMessages.single()
        val parts = sent.content as jakarta.mail.Multipart
        assertEquals("Re: Tea", sent.subject)
        assertTrue((parts.getBodyPart(0).content as String).contains("Yes, at four"))
        assertEquals("image/png", parts.getBodyPart(1).contentType.substringBefore(';').lowercase())
    }

    /** Debian's WordPress (tools/wordpress-server.sh) paired with the app: its address, user and application password. */
    private fun pairWordPress(page: CalendarDayFragment) = ProcessBuilder("bash", "tools/wordpress-server.sh").start()
        .let { p -> p.inputStream.bufferedReader().readText().trim().also { p.waitFor() } }.split(" ", limit = 3)
        .also { wp -> PairLink.apply(page.requireActivity(), "ledgable://pair?site=${wp[0]}&user=${wp[1]}&pass=${java.net.URLEncoder.encode(wp[2], "UTF-8")}") }

    private fun posts(wp: List<String>, query: String) = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url("${wp[0]}/wp-json/wp/v2/posts?$query")
        .header("Authorization", okhttp3.Credentials.basic(wp[1], wp[2])).build()).execute().use { org.json.JSONArray(it.body!!.string()) }

    /** The send menu's "WordPress draft": the page's text a draft on the paired site. */
    @Test
    fun wordPressDraftOnThePairedSite() {
        val page = open()
        val wp = pairWordPress(page)
        val word = "Draft${System.nanoTime()}"
        page.calendarDay.textElements += TextElement(x = 60f, y = 600f, text = "$word for later")
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        choose("WordPress draft")
        LedgerScreens.waitFor("the draft") { ShadowToast.getTextOfLatestToast() == "Draft created" }
        assertEquals(1, posts(wp, "status=draft&search=$word").length())
    }

    /** "Post to WordPress…" → "Publish as an essay": the page's text published on the paired site (Debian's WordPress), its picture the featured media, tagged "essay". */
    @Test
    fun pagePublishedAsAnEssay() {
        val page = open()
        val wp = pairWordPress(page)
        write(page)
        val word = "Essay${System.nanoTime()}"
        page.calendarDay.textElements += TextElement(x = 60f, y = 600f, text = "$word on the morning")
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        choose("Post to WordPress")
        choose("Publish as an essay")
        LedgerScreens.waitFor("the post") { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Published · syndicating") }
        val post = posts(wp, "search=$word").getJSONObject(0)
        assertTrue(post.getInt("featured_media") > 0)
        assertEquals(1, post.getJSONArray("tags").length())
    }
}
