/*
 * Tests sending a page to a webhook, both from the day page's send menu and through
 * PanelWebhookQueue directly, against a local SiteServer that serves the hook route. A queued send
 * is a .json file in the app's panel-webhooks folder. After a 500 that file stays until the retry,
 * run by moving the main looper's clock forward, delivers it. A job with an unparsable address
 * does not stop the job queued after it from posting.
 */
package com.talmetec.plugin.calendar.nw

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.talmetec.R
import com.talmetec.plugin.calendar.ui.CalendarDayFragment
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import siteserver.SiteServer

@RunWith(RobolectricTestRunner::class)
class PanelWebhookWorkerTest {

    private val hook = SiteServer()

    @After
    fun stop() = hook.close()

    /**
     * Flattens a view tree depth-first, root first, so a dialog's ListView can be found without
     * knowing its layout.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the row [label] of the dialog on top. */
    private fun pick(label: String) {
        // single() fails unless the top dialog holds exactly one ListView.
        val list = views((ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).window!!.decorView).filterIsInstance<ListView>().single()
        // first() throws when no row's item equals the label.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        list.performItemClick(list, at, at.toLong())
    }

    /** The day page sent to a webhook from its send menu: a 500 keeps the job queued, WorkManager's retry delivers it. */
    @Test
    fun aPageSentToAWebhookIsRetriedAfterA500ThenDelivered() {
        var calls = 0
        // The handler counts requests: the first gets 500, every later one 200.
        hook.route("POST", "/hook") { calls++; SiteServer.Response(if (calls == 1) 500 else 200) }
        val activity = startScreen()
        // Saves a webhook with a name, the hook's address and the key "k2", so the send dialog can
        // offer it by name.
        PanelWebhookStore.save(activity, PanelWebhook("Studio chat", "${hook.url}/hook", "k2"))
        activity.shown<CalendarDayFragment>().requireView().findViewById<View>(R.id.export_button).performClick()
        pick("Send to a webhook…")
        // Picking the send entry opens a second dialog that lists the saved webhooks; the test
        // waits until it shows.
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        pick("Studio chat")
        until { calls == 1 }
        // A short pause after the first call lets the worker finish with the 500 before the queue
        // folder is counted.
        Thread.sleep(100)
        val queue = File(activity.filesDir, "panel-webhooks")
        // Exactly one job file is left after the failed attempt.
        assertEquals(1, queue.listFiles()!!.count { it.name.endsWith(".json") })
        // Moves Robolectric's main looper ten seconds on, past the wait before the retry, so the
        // queued job runs again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        until { queue.listFiles()!!.none { it.name.endsWith(".json") } }
        assertEquals(2, calls)
        val body = hook.requests.last().text
        // The body is multipart: the key part carries Content-Length 2 and the value "k2", and
        // there is also a part named "panel".
        assertTrue(body.contains("name=\"key\"\r\nContent-Length: 2\r\n\r\nk2") && body.contains("name=\"panel\""))
    }

    /** A queued job whose stored address can't be parsed is a network failure: the jobs queued after it are still delivered. */
    @Test
    fun aMalformedWebhookAddressDoesNotHoldUpTheQueue() {
        var calls = 0
        hook.route("POST", "/hook") { calls++; SiteServer.Response(200) }
        val activity = startScreen()
        // Builds a job for a given address. Its image path names a cache file that is never
        // created.
        fun job(url: String) = PanelWebhookJob("Studio chat", url, null, "day", "Day", "", "default", 0L, File(activity.cacheDir, "none.png").path)
        // "https//" has no colon after the scheme, so this stored address cannot be parsed.
        PanelWebhookQueue.enqueue(activity, job("https//studio.test/hook"))
        // The pause puts the malformed job ahead of the good one in the queue.
        Thread.sleep(5)
        PanelWebhookQueue.enqueue(activity, job("${hook.url}/hook"))
        // Reaching one call shows the good job was posted even though the bad job was ahead of it.
        until { calls == 1 }
    }
}
