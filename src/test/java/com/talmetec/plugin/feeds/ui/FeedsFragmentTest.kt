/*
 * Robolectric tests drive FeedsFragment through its lanes: server feeds, device-only
 * subscriptions, OPML import, podcast search, mail, pickings, Later, notebook tags and Bluesky.
 * Each test gets a fresh MinifluxServer and FeedPages, optionally stores the server's url and
 * token through open, and starts the screen. It then polls with until while the screen's
 * coroutines reach the servers. The helpers read rows from the recycler's first child, click
 * directory entries by label, and answer the latest alert dialog by typing or picking.
 */
package com.talmetec.plugin.feeds.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.plugin.feeds.FeedPages
import com.talmetec.plugin.feeds.nw.LocalFeedStore
import com.talmetec.plugin.feeds.nw.PodcastDirectory
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.calendar.nw.BlueskyFeed
import bluesky.BlueskyServer
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.io.File
import java.time.Duration
import miniflux.MinifluxServer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import podcasts.PodcastServer

@RunWith(RobolectricTestRunner::class)
class FeedsFragmentTest {

    private val miniflux = MinifluxServer()
    private val pages = FeedPages()

    /**
     * Set by open so stop can cancel the work of whichever screen the test started; it stays null
     * when no screen was opened.
     */
    private var shown: FeedsFragment? = null

    @After
    fun stop() {
        // Work the screen still has running (prefetch, flushes) ends with the test.
        shown?.lifecycleScope?.cancel()
        miniflux.close()
        pages.close()
    }

    /**
     * Each call adds a feed named News at the same FeedPages path and returns the entries created
     * for the given titles, in the same order.
     */
    private fun serverWith(vararg titles: String) = miniflux.addFeed("${pages.url}/news.xml", "News").let { f -> titles.map { miniflux.addEntry(f, it) } }

    /**
     * Passing false leaves the url and token unset, as the settings-panel tests and the
     * device-only lanes need.
     */
    private fun open(configured: Boolean = true): FeedsFragment {
        if (configured) mainPrefs().edit().putString(FeedsFragment.KEY_URL, miniflux.url).putString(FeedsFragment.KEY_TOKEN, miniflux.token).commit()
        return startScreen(R.id.action_to_feeds).shown<FeedsFragment>().also { shown = it }
    }

    /**
     * Rows sit inside the recycler's first child rather than directly in it, so i counts within
     * that inner group.
     */
    private fun FeedsFragment.row(i: Int): View = (binding.feedsRecycler.getChildAt(0) as ViewGroup).getChildAt(i)

    private fun FeedsFragment.titles(): List<String> = (binding.feedsRecycler.getChildAt(0) as ViewGroup).let { rows ->
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.entry_title).text.toString() }
    }

    /**
     * Clicks the first TextView in the directory strip whose text equals label exactly; first
     * throws when nothing matches, which fails the test.
     */
    private fun FeedsFragment.directory(label: String) = binding.feedsDirectory.let { d ->
        (0 until d.childCount).map { d.getChildAt(it) as TextView }.first { it.text.toString() == label }.performClick()
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * The latest dialog's view is its EditText; the text is entered before the positive button is
     * pressed.
     */
    private fun type(text: String) {
        (shadowOf(dialog()).view as EditText).setText(text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Finds the position whose adapter item reads label and reports a click there with that
     * position as its id, which is what the dialog's list listener receives.
     */
    private fun pick(label: String) {
        val list = shadowOf(dialog()).view as ListView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        list.performItemClick(null, i, i.toLong())
    }

    /**
     * Depth-first search that returns the first Button with exactly this text, used to reach the
     * Undo action shown after marking read.
     */
    private fun button(v: View, text: String): Button? = when {
        v is Button && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { button(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun savingTheServerListsItsUnreadArticles() {
        // The first entry is marked read before the screen opens, so only Second should be listed
        // once the saved settings load the unread entries.
        serverWith("First", "Second")[0].status = "read"
        val feeds = open(configured = false)
        feeds.binding.settingsButton.performClick()
        feeds.binding.urlEdit.setText(miniflux.url)
        feeds.binding.tokenEdit.setText(miniflux.token)
        feeds.binding.saveSettingsButton.performClick()
        until { feeds.titles() == listOf("Second") }
        assertEquals(View.GONE, feeds.binding.settingsPanel.visibility)
        assertEquals(miniflux.url, mainPrefs().getString(FeedsFragment.KEY_URL, null))
    }

    @Test
    fun aRefusedTokenIsShownInTheSettingsPanel() {
        val feeds = open(configured = false)
        feeds.binding.settingsButton.performClick()
        feeds.binding.urlEdit.setText(miniflux.url)
        feeds.binding.tokenEdit.setText("wrong")
        feeds.binding.saveSettingsButton.performClick()
        until { feeds.binding.tokenEdit.error?.toString() == "HTTP 401: Access Unauthorized" }
        assertEquals(View.VISIBLE, feeds.binding.settingsPanel.visibility)
    }

    @Test
    fun openAnEntryAndStarIt() {
        serverWith("Story")
        val feeds = open()
        until { feeds.titles() == listOf("Story") }
        feeds.row(0).performClick()
        assertEquals(View.VISIBLE, feeds.binding.articlePane.visibility)
        assertEquals("Story", feeds.binding.articleTitle.text.toString())
        feeds.binding.feedsStar.performClick()
        until { miniflux.entry(1).starred && ShadowToast.getTextOfLatestToast() == "Starred" }
        assertEquals("★", feeds.row(0).findViewById<TextView>(R.id.entry_star).text.toString())
    }

    @Test
    fun readsReachTheServerInOneCallFiveSecondsAfterTheLastOpen() {
        serverWith("A", "B")
        val feeds = open()
        until { feeds.titles().size == 2 }
        feeds.row(0).performClick()
        // Three seconds pass after the first open, then comes the second open. Four seconds later
        // no PUT has been sent, although seven have passed since the first open, so the wait
        // restarts with each open. Two more seconds make six after the last open, and both reads
        // arrive in a single PUT.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        feeds.row(1).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(0, miniflux.requests.count { it == "PUT /v1/entries" })
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        until { miniflux.entries.all { it.status == "read" } }
        assertEquals(1, miniflux.requests.count { it == "PUT /v1/entries" })
    }

    /** Read aloud on an article without audio speaks its sentences, and the page marks each as it is spoken. */
    @Test
    fun readAloudSpeaksAnArticleWithoutAudio() {
        // The body holds two sentences and the entry has no enclosure, so reading aloud is
        // expected to go through text-to-speech.
        miniflux.addEntry(miniflux.addFeed("${pages.url}/news.xml", "News"), "Story", "<p>It begins. It ends here.</p>")
        val feeds = open()
        until { feeds.titles() == listOf("Story") }
        feeds.row(0).performClick()
        feeds.binding.feedsTts.performClick()
        until { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val web = feeds.binding.articleWeb
        // Robolectric neither finishes loading the page nor starts the speech engine, so the test
        // reports both by hand before waiting for the spoken sentences.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
        until { speech.spokenTextList == listOf("It begins.", "It ends here.") }
        // Once the last sentence is spoken, the page is asked through window.__ledgerFollow to
        // mark it, with the sentence passed as a quoted string.
        until { shadowOf(web).lastEvaluatedJavascript == "window.__ledgerFollow(\"It ends here.\")" }
    }

    @Test
    fun readAloudOnAnEmptyEntryStartsNothing() {
        // LedgerPlayer is shared across tests, so without stopping it here, isActive could still
        // be true from earlier work and the final assertion would prove nothing.
        com.talmetec.ui.plugin.LedgerPlayer.stop() // a player an earlier test left on
        miniflux.addEntry(miniflux.addFeed("${pages.url}/news.xml", "News"), "Empty", "")
        val feeds = open()
        until { feeds.titles() == listOf("Empty") }
        feeds.row(0).performClick()
        feeds.binding.feedsTts.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Nothing to play" }
        assertFalse(com.talmetec.ui.plugin.LedgerPlayer.isActive)
    }

    @Test
    fun markAFolderReadAndUndo() {
        serverWith("A", "B")
        val feeds = open()
        until { feeds.titles().size == 2 }
        feeds.row(0).performLongClick()
        // Marking the All folder read clears both entries on the server and in the list. The Undo
        // button is searched for anywhere under the activity's content view, and pressing it
        // restores both entries to unread.
        pick("Mark “All” read")
        until { miniflux.entries.all { it.status == "read" } && feeds.titles().isEmpty() }
        button(feeds.requireActivity().findViewById(android.R.id.content), "Undo")!!.performClick()
        until { miniflux.entries.all { it.status == "unread" } && feeds.titles().size == 2 }
    }

    @Test
    fun subscribeOnTheServer() {
        val feedUrl = pages.rss("/blog.xml", "Blog", "Hello")
        val feeds = open()
        feeds.directory("＋ Add feed…")
        type(feedUrl)
        // With a server configured, the feed is subscribed there, and the toast names the
        // subscription as shared by every device.
        until { miniflux.feeds.any { it.url == feedUrl } && ShadowToast.getTextOfLatestToast() == "Subscribed in your feeds — every device" }
    }

    @Test
    fun withoutAServerSubscribeOnTheDevice() {
        val feedUrl = pages.rss("/blog.xml", "Blog", "Hello", "World")
        val feeds = open(configured = false)
        feeds.directory("＋ Add feed…")
        type(feedUrl)
        until { feeds.titles().toSet() == setOf("Hello", "World") }
        // Without a server, the feed is stored in LocalFeedStore under the title read from its RSS
        // channel, and both of its items are listed.
        assertEquals(listOf(LocalFeedStore.Sub(feedUrl, "Blog")), LocalFeedStore.subs(feeds.requireContext()))
    }

    /** An episode's chapter titled with a percent sign is listed under its time in the opened article. */
    @Test
    fun anEpisodesChapterWithAPercentSignIsListed() {
        // The description is HTML escaped inside the XML, so once parsed it holds two paragraphs
        // that each begin with a time; the percent sign in the second must reach the web view
        // unchanged.
        pages.pages["/pod.xml"] = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Pod</title><item><title>Episode</title>" +
            "<link>${pages.url}/ep</link><guid>ep</guid><enclosure url=\"${pages.url}/ep.mp3\" type=\"audio/mpeg\"/>" +
            "<description>&lt;p&gt;0:00 Intro&lt;/p&gt;&lt;p&gt;0:05 100% live&lt;/p&gt;</description></item></channel></rss>"
        val feeds = open(configured = false)
        feeds.directory("＋ Add feed…")
        type("${pages.url}/pod.xml")
        until { feeds.titles() == listOf("Episode") }
        feeds.row(0).performClick()
        until { shadowOf(feeds.binding.articleWeb).lastLoadDataWithBaseURL?.data?.contains("0:05 100% live") == true }
    }

    /** OPML feeds keep their titles; a tapped feed lists alone until Views ▸ Local Feeds lists them all; a mail reads line by line. */
    @Test
    fun importAnOpmlFile() {
        val a = pages.rss("/a.xml", "A", "One")
        val b = pages.rss("/b.xml", "B", "Two")
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "subs.opml")
        file.writeText("<opml version=\"2.0\"><body><outline text=\"Tech\"><outline text=\"Alpha\" xmlUrl=\"$a\"/>" +
            "<outline text=\"Beta\" xmlUrl=\"$b\"/></outline></body></opml>")
        val feeds = open(configured = false)
        feeds.directory("Import OPML…")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(feeds.requireActivity()).nextStartedActivityForResult.intent.action)
        // No document picker runs here, so the test checks the started intent's action and then
        // hands the file's uri straight to onActivityResult with the PICK_OPML code.
        feeds.onActivityResult(FeedsFragment.PICK_OPML, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        until { ShadowToast.getTextOfLatestToast() == "Imported 2 feed(s)" }
        // Subscriptions take their titles from the outline text, Alpha and Beta, not from the
        // channel titles A and B, and the Tech folder adds no subscription.
        assertEquals(listOf(LocalFeedStore.Sub(a, "Alpha"), LocalFeedStore.Sub(b, "Beta")), LocalFeedStore.subs(feeds.requireContext()))
        until { (0 until feeds.binding.feedsDirectory.childCount).any { (feeds.binding.feedsDirectory.getChildAt(it) as TextView).text == "Alpha" } }
        feeds.directory("Alpha")
        until { feeds.titles() == listOf("One") }
        feeds.directory("Local Feeds")
        until { feeds.titles().toSet() == setOf("One", "Two") }
        feeds.directory("Alpha")
        until { feeds.titles() == listOf("One") }
        repeat(11) { feeds.binding.viewToggleButton.performClick() } // round all views back to Local Feeds
        until { feeds.titles().toSet() == setOf("One", "Two") }
        // The mail body contains a newline, which is expected to appear as a br tag in the HTML
        // loaded for that message.
        InboxStore.add(RuntimeEnvironment.getApplication(), InboxMessage("a:1", fromName = "Zoe", subject = "Lines", body = "First line\nSecond line"))
        feeds.directory("Mail")
        until { feeds.titles() == listOf("Lines") }
        feeds.row(0).performClick()
        until { shadowOf(feeds.binding.articleWeb).lastLoadDataWithBaseURL?.data?.contains("First line<br>Second line") == true }
    }

    @Test
    fun searchPodcastsAndSubscribe() {
        // use closes the PodcastServer when the block ends; its url is stored under
        // PodcastDirectory.KEY so the show search queries it.
        PodcastServer().use { directory ->
            val show = directory.addShow("Deep Time", "Ann Author", pages.rss("/deep.xml", "Deep Time", "Episode 1"))
            directory.addShow("Other Show", "Bob", "${pages.url}/other.xml")
            mainPrefs().edit().putString(PodcastDirectory.KEY, directory.url).commit()
            val feeds = open()
            feeds.directory("Find a show…")
            val ask = dialog()
            type("deep time")
            // Sending the term replaces the ask dialog with a results dialog; waiting for a
            // different dialog object keeps the test from reading the old one.
            until { ShadowAlertDialog.getLatestAlertDialog() !== ask }
            val rows = ((shadowOf(dialog()).view as ScrollView).getChildAt(0) as ViewGroup)
            // Only the matching show is listed, as one row inside the results ScrollView; tapping
            // it subscribes its feed on MinifluxServer.
            assertEquals(1, rows.childCount)
            rows.getChildAt(0).performClick()
            until { miniflux.feeds.any { it.url == show.feedUrl } }
            // The search request carries media=podcast and the typed term form-encoded, with the
            // space turned into a plus.
            assertTrue(directory.requests.any { it.startsWith("/search?media=podcast") && "term=deep+time" in it })
        }
    }

    @Test
    fun theMailLaneSortsAndOpensAFullMessage() {
        val ctx = RuntimeEnvironment.getApplication()
        InboxStore.add(ctx, InboxMessage("a:1", fromName = "Zoe", subject = "Budget", body = "Numbers inside", date = 2_000L))
        InboxStore.add(ctx, InboxMessage("a:2", fromName = "Adam", subject = "Agenda", body = "Items", date = 1_000L))
        val feeds = open(configured = false)
        feeds.directory("Mail")
        // Mail is listed newest first, so date 2000 precedes 1000. Sorting by subject then
        // reorders the rows at once, with no waiting.
        until { feeds.titles() == listOf("Budget", "Agenda") }
        feeds.row(0).performLongClick()
        pick("Sort by subject")
        assertEquals(listOf("Agenda", "Budget"), feeds.titles())
        // After sorting, row 1 is Budget, and its full body must reach the web view.
        feeds.row(1).performClick()
        until { shadowOf(feeds.binding.articleWeb).lastLoadDataWithBaseURL?.data?.contains("Numbers inside") == true }
    }

    @Test
    fun thePickingsLaneListsTheBoardsWithTheirTexts() {
        val ctx = RuntimeEnvironment.getApplication()
        val day = java.time.LocalDate.of(2026, 12, 1)
        val page = PickingsStore.add(ctx, day, "Ideas")
        val feeds = open(configured = false)
        // The board named Ideas gets its text from a calendar-day element tied to it by pageKey,
        // and the lane shows that text as a paragraph.
        val root = feeds.documentsRoot()
        feeds.calendarDayService.save(root, day, feeds.calendarDayService.load(root, day, null, java.util.Locale.US).apply {
            textElements.add(com.talmetec.da.TextElement(x = 0f, y = 0f, text = "A thought", pageKey = page.key))
        })
        feeds.directory("Pickings")
        until { feeds.titles() == listOf("Ideas") }
        feeds.row(0).performClick()
        until { shadowOf(feeds.binding.articleWeb).lastLoadDataWithBaseURL?.data?.contains("<p>A thought</p>") == true }
    }

    @Test
    fun gatherLaterAndDeleteFromIt() {
        val ctx = RuntimeEnvironment.getApplication()
        runBlocking {
            IntakePageStore.fileLink(ctx, LocalDate.now(), "read", "${pages.url}/essay", "An essay")
            IntakePageStore.fileLink(ctx, LocalDate.now().minusDays(3), "watch", "${pages.url}/talk", "A talk")
        }
        val feeds = open(configured = false)
        feeds.binding.feedsLater.performClick()
        // Later lists the essay filed today above the talk filed three days earlier.
        until { feeds.titles() == listOf("An essay", "A talk") }
        // A long press starts selection with one item counted. Deleting removes the talk at once
        // and hides the selection bar.
        feeds.row(1).performLongClick()
        assertEquals("1 selected", feeds.binding.laterSelectCount.text.toString())
        feeds.binding.laterSelectDelete.performClick()
        assertEquals(listOf("An essay"), feeds.titles())
        assertEquals(View.GONE, feeds.binding.laterSelectBar.visibility)
    }

    @Test
    fun fileAnArticleIntoTodaysIntakePage() {
        val story = serverWith("Story").single()
        val feeds = open()
        until { feeds.titles() == listOf("Story") }
        feeds.row(0).performLongClick()
        pick("Read later")
        // Read later files the entry's url as a delivered link on today's intake page.
        until { IntakePageStore.load(feeds.requireContext(), LocalDate.now())?.deliveredLinkUrls == listOf(story.url) }
    }

    @Test
    fun theNotebookListsTagsAndPinsThem() {
        val feeds = open(configured = false)
        val root = feeds.documentsRoot()
        val service = feeds.calendarDayService
        listOf(LocalDate.now() to "Plan #garden beds", LocalDate.now().minusDays(1) to "#books to read and #garden").forEach { (d, t) ->
            service.save(root, d, service.load(root, d, null, java.util.Locale.US).apply { textElements.add(com.talmetec.da.TextElement(x = 0f, y = 0f, text = t)) })
        }
        feeds.directory("Notebook")
        // Tags are gathered from both days without repeats: garden appears on both days yet gives
        // one row, and the label reads Tags 2. A long press pins garden, which then moves to the
        // top with a pin mark.
        until { feeds.titles() == listOf("# #books", "# #garden") }
        assertEquals("Tags 2", feeds.binding.feedsWindowLabel.text.toString())
        feeds.row(1).performLongClick()
        until { feeds.titles() == listOf("📌 # #garden", "# #books") }
    }

    @Test
    fun theBlueskyLaneRepliesToAPostAndMarksTheOpenedOnesSeen() {
        // use closes BlueskyServer when the block ends; its url, handle and password go into the
        // preferences before the screen opens.
        BlueskyServer().use { pds ->
            val post = pds.addPost("ann.test", "Ann", "Hello there")
            mainPrefs().edit().putString(BlueskyFeed.KEY_PDS, pds.url).putString(BlueskyFeed.KEY_HANDLE, pds.handle)
                .putString(BlueskyFeed.KEY_PASS, pds.password).commit()
            val feeds = open()
            feeds.directory("Bluesky")
            until { feeds.titles() == listOf("Ann @ann.test") }
            feeds.row(0).performClick()
            val web = feeds.binding.articleWeb
            val tap = object : android.webkit.WebResourceRequest {
                override fun getUrl() = Uri.parse("ledger://bsky-reply")
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            until { shadowOf(web).webViewClient != null }
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, tap))
            type("Hi Ann")
            until { pds.posts.any { it.text == "Hi Ann" && it.replyTo == post.uri } }
            feeds.directory("Unread")
            // Leaving for the Unread lane is expected to report the opened post as seen, and that
            // post alone.
            until { pds.seen.toList() == listOf(post.uri) }
        }
    }
}
