/*
 * Tests the WordPress posting screens. It pairs the app with a site through a pair link, then
 * drives the posts browser and the PublishFragment editor. The first test runs a script that
 * starts a real site and prints its URL, user and password, and it reads posts and media back
 * through the REST API with basic auth. The other tests use a local SiteServer and inspect the
 * posts and requests it recorded. Saving and loading run in the background, so each step waits on
 * a toast or on the fragment's coroutine jobs.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.ot.CrashRecorder
import com.talmetec.plugin.calendar.nw.PairLink
import com.talmetec.testing.idle
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.io.File
import java.net.URLEncoder
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import siteserver.SiteServer

/** Against Debian's WordPress, which tools/wordpress-server.sh starts on this machine. */
@RunWith(RobolectricTestRunner::class)
class PublishFragmentTest {

    /**
     * Runs when each test instance is constructed, including in tests that never use it. readText
     * blocks until the script closes its output. A limit of 3 splits on the first two spaces only,
     * giving URL, user and password, so a password containing spaces stays whole.
     */
    private val wp = ProcessBuilder("bash", "tools/wordpress-server.sh").start().let { p ->
        p.inputStream.bufferedReader().readText().trim().also { p.waitFor() }
    }.split(" ", limit = 3)

    /**
     * GETs a path under the site's wp/v2 REST root with basic auth and returns the body as a
     * string; use closes the response.
     */
    private fun get(path: String) = OkHttpClient().newCall(Request.Builder().url(wp[0] + "/wp-json/wp/v2/" + path)
        .header("Authorization", Credentials.basic(wp[1], wp[2])).build()).execute().use { it.body!!.string() }

    /** Write → a draft on the site; then Publish → the same post published, its picked image the featured media. */
    @Test
    fun savesADraftThenPublishesItWithItsFeaturedImage() {
        // The password is URL-encoded so that characters such as & or = cannot break the pair
        // link's query.
        val link = "ledgable://pair?site=${wp[0]}&user=${wp[1]}&pass=${URLEncoder.encode(wp[2], "UTF-8")}"
        val activity = startScreen()
        PairLink.apply(activity, link)
        activity.navigate(R.id.action_to_posts_browser)
        idle()
        activity.shown<PostsBrowserFragment>().binding.postsCompose.performClick()
        idle()
        val editor = activity.shown<PublishFragment>()
        // nanoTime makes the title unique, so the search below finds this run's draft and not one
        // left on the site by an earlier run.
        val title = "Morning practice ${System.nanoTime()}"
        // More than six children means the title at index 1, the body at index 2, the image button
        // and Save as draft are all present.
        until { editor.binding.publishContainer.childCount > 6 }
        val fields = (0 until editor.binding.publishContainer.childCount).map { editor.binding.publishContainer.getChildAt(it) }
        (fields[1] as EditText).setText(title)
        (fields[2] as EditText).setText("Twelve rounds of sun salutation.")
        fields.first { (it as? TextView)?.text?.startsWith("🖼") == true }.performClick()
        val png = File(activity.cacheDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366AA.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Answers the picker started by the image button with a real PNG's file URI, as if the
        // user had chosen it.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        until { editor.image != null }

        fields.first { (it as? TextView)?.text == "Save as draft" }.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Draft saved" }
        // Takes the first draft whose search matches the unique title.
        val draft = JSONArray(get("posts?status=draft&search=" + URLEncoder.encode(title, "UTF-8"))).getJSONObject(0)
        val id = draft.getLong("id")
        // A positive featured_media id shows that the image was uploaded with the draft.
        assertTrue(draft.getInt("featured_media") > 0)

        editor.binding.publishAction.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Published" }
        val post = JSONObject(get("posts/$id"))
        assertEquals("publish", post.getString("status"))
        // The same post id now carries the same featured media, so Publish updated the draft.
        assertEquals(draft.getInt("featured_media"), post.getInt("featured_media"))
        assertEquals("image/png", JSONObject(get("media/${post.getInt("featured_media")}")).getString("mime_type"))
    }

    /** On a site that takes saves but can't give a post back, Publish after Save as draft updates that post, not a second one. */
    @Test
    fun publishingASavedDraftUpdatesItOnASiteThatCantReadItBack() = SiteServer().use { site ->
        val activity = startScreen()
        PairLink.apply(activity, "ledgable://pair?site=${site.url}&user=ann&pass=secret")
        activity.navigate(R.id.action_to_posts_browser)
        idle()
        activity.shown<PostsBrowserFragment>().binding.postsCompose.performClick()
        idle()
        val editor = activity.shown<PublishFragment>()
        // Waits for the fields and for a first toast, so that the editor has finished its first
        // exchange with this site before typing starts.
        until { editor.binding.publishContainer.childCount >= 6 && ShadowToast.getTextOfLatestToast() != null }
        (editor.binding.publishContainer.getChildAt(1) as EditText).setText("Evening practice")
        // Child 5 is taken to be Save as draft in this layout.
        editor.binding.publishContainer.getChildAt(5).performClick()
        until { ShadowToast.getTextOfLatestToast() == "Draft saved" }
        editor.binding.publishAction.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Published" }
        // The site ends up with exactly one post, titled and published, rather than a draft plus a
        // second post.
        assertEquals(listOf("Evening practice" to "publish"), site.posts.map { it.getString("title") to it.getString("status") })
    }

    /** The posts browser on a site that refuses the posts list shows an empty list, and the app goes on. */
    @Test
    fun postsBrowserShowsNoPostsWhenTheSiteRefusesTheList() = SiteServer().use { site ->
        val activity = startScreen()
        PairLink.apply(activity, "ledgable://pair?site=${site.url}&user=ann&pass=secret")
        activity.navigate(R.id.action_to_posts_browser)
        // Waits until the browser has asked for the posts list.
        until { site.requests.any { it.path == "/wp-json/wp/v2/posts" } }
        val browser = activity.shown<PostsBrowserFragment>()
        // The load has finished once the fragment's lifecycleScope job has no child coroutines
        // left.
        until("the list's load") { browser.lifecycleScope.coroutineContext[Job]!!.children.none() }
        assertEquals(0, browser.binding.postsContainer.childCount)
        // No crash was recorded, so the refused list did not bring down the app.
        assertNull(CrashRecorder.lastCrash(activity))
    }
}
