/*
 * One Robolectric test opens a MinifluxServer feed in the feeds list and picks Read full screen
 * from a row's long-press menu. It then steps to the next article and stars it. The article view
 * shows Newer first, so Next moves to Older, and a second Next reaches the end and shows a toast.
 * Both fragments are kept in screens so the After step can cancel their lifecycle scopes before
 * closing the two servers.
 */
package com.talmetec.plugin.feeds.ui

import com.talmetec.R
import com.talmetec.plugin.feeds.FeedPages
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import miniflux.MinifluxServer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedArticleFragmentTest {

    private val miniflux = MinifluxServer()
    private val pages = FeedPages()

    private var screens = listOf<androidx.lifecycle.LifecycleOwner>()

    @After
    fun stop() {
        // Cancelling first stops coroutines that could otherwise still call the servers after they
        // are closed.
        screens.forEach { it.lifecycleScope.cancel() }
        miniflux.close()
        pages.close()
    }

    @Test
    fun fromTheFeedsListNextAndStar() {
        val feed = miniflux.addFeed("${pages.url}/news.xml", "News")
        miniflux.addEntry(feed, "Older", "<p>older text</p>", java.time.OffsetDateTime.now().minusHours(1))
        miniflux.addEntry(feed, "Newer", "<p>newer text</p>")
        // Storing the server url and token before the screen starts lets the feeds list load from
        // MinifluxServer straight away.
        mainPrefs().edit().putString(FeedsFragment.KEY_URL, miniflux.url).putString(FeedsFragment.KEY_TOKEN, miniflux.token).commit()
        val activity = startScreen(R.id.action_to_feeds)
        val feeds = activity.shown<FeedsFragment>()
        until { feeds.entries.size == 2 }
        ((feeds.binding.feedsRecycler.getChildAt(0) as android.view.ViewGroup).getChildAt(0)).performLongClick()
        val list = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as android.widget.ListView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Read full screen" }
        list.performItemClick(null, i, i.toLong())
        until { activity.shown<Any>() is FeedArticleFragment }
        val article = activity.shown<FeedArticleFragment>()
        screens = listOf(feeds, article)
        until { shadowOf(article.binding.articleWeb).lastLoadDataWithBaseURL?.data?.contains("newer text") == true }
        article.binding.artNext.performClick()
        until { shadowOf(article.binding.articleWeb).lastLoadDataWithBaseURL?.data?.contains("older text") == true }
        assertEquals("Older", article.entry?.title)
        article.binding.artNext.performClick()
        assertEquals("This is the last article", ShadowToast.getTextOfLatestToast())
        article.binding.artStar.performClick()
        until { miniflux.entry(1).starred && ShadowToast.getTextOfLatestToast() == "Starred" }
        // Both entries count as read because each was shown in the article view; ids 1 and 2
        // follow the order in which the entries were added.
        assertTrue(FeedReadState.isRead(1) && FeedReadState.isRead(2))
        // The log's background sync rewrites its file, so a read may meet it half written.
        until("both reads in the media log") { com.talmetec.plugin.calendar.ot.MediaLogStore.loadAll(activity).map { it.title }.toSet() == setOf("Newer", "Older") }
    }
}
