/*
 * Robolectric tests that drive the correspondence screen of `MainActivity` against a local
 * `SiteServer`, using its routes and its seeded `spaces` and `spacePosts` lists. Each test first
 * stores the server's URL and a login in the main shared preferences, then navigates to the
 * screen. It then polls with `until` for rows, which are found by text prefix through a recursive
 * walk of the view tree. The dialog helpers capture the latest `AlertDialog` before acting and
 * wait for a different instance, so a dialog that was already open is never mistaken for the new
 * one. The assertions check both what the screen shows and what the server recorded.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.talmetec.R
import com.talmetec.da.Attachment
import com.talmetec.da.ImageElement
import com.talmetec.ot.InkPadView
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import siteserver.SiteServer
import java.io.File
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CorrespondenceFragmentTest {

    /**
     * One server per test instance; JUnit builds a fresh instance for every test method, so routes
     * and seeded data never leak between tests, and `stop` closes it afterwards.
     */
    private val site = SiteServer()
    /**
     * The comments of forum thread 5, which the route handlers both read and change; a
     * copy-on-write list lets them be changed while another caller iterates, and the thread route
     * re-serialises it on every request, so deletions and new replies show on the next load.
     */
    private val comments = CopyOnWriteArrayList(listOf(
        JSONObject().put("id", 11).put("author", "Bea").put("text", "Lovely page"),
        JSONObject().put("id", 12).put("author", "Cy").put("text", "Spam here"),
    ))
    /**
     * Built, created, started and resumed once per test instance, before any test body runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stop() = site.close()


    /**
     * Pre-order walk that returns `root` followed by every descendant, depth first; a view that is
     * not a `ViewGroup` yields just itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Returns the first `TextView` under the correspondence container whose text starts with
     * `start`, or null when none does, so that `until` can wait for a row to appear or to vanish;
     * comment rows are matched with their two leading spaces.
     */
    private fun row(start: String) = views(activity.findViewById(R.id.correspondence_container))
        .filterIsInstance<TextView>().firstOrNull { it.text.toString().startsWith(start) }

    /** A reply opens its thread with a comment's picture; a comment is deleted on the site, and a reply posted there. */
    @Test
    fun deleteACommentAndReplyOnTheThread() {
        // Serving the picture from the same server keeps the image fetch inside this test's
        // routes.
        val picture = "${site.url}/wp-content/uploads/moss.png"
        // Gives comment 11 (Bea's) a picture, which the thread view is expected to show as an
        // `ImageView` described by this URL.
        comments[0].put("image_url", picture)
        site.route("GET", "/wp-content/uploads/moss.png") {
            // The 4×4 bitmap is encoded as a real PNG, so decoding it yields a drawable for the
            // wait further down.
            SiteServer.Response(200, contentType = "image/png", bytes = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        }
        // The replies inbox holds a single reply, which points at forum thread 5.
        site.route("GET", "/wp-json/ledger/v1/replies") {
            SiteServer.Response(200, JSONArray().put(JSONObject().put("id", 1).put("thread_id", 5).put("source", "forum")
                .put("title", "Morning pages").put("author", "Bea").put("text", "Lovely page")).toString())
        }
        // The thread's post plus the current comments list, read fresh on each call.
        site.route("GET", "/wp-json/ledger/v1/threads/forum/5") {
            SiteServer.Response(200, JSONObject().put("post", JSONObject().put("title", "Morning pages").put("author", "me").put("content", "Today's page"))
                .put("comments", JSONArray(comments)).toString())
        }
        // The path is a pattern; the handler deletes the comment whose id is the last path
        // segment, so `.../comments/12` removes Cy's comment.
        site.route("DELETE", "/wp-json/ledger/v1/threads/forum/comments/\\d+") { r ->
            comments.removeIf { it.getLong("id") == r.path.substringAfterLast('/').toLong() }
            SiteServer.Response(200, "{}")
        }
        // Each reply is appended with id 13 and the text taken from the request's JSON body.
        site.route("POST", "/wp-json/ledger/v1/threads/5/comments") { r ->
            comments += JSONObject().put("id", 13).put("author", "me").put("text", r.json().getString("text"))
            SiteServer.Response(201, "{}")
        }
        // `commit` writes synchronously, so the site and login are stored before the screen reads
        // them.
        activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(LedgerCommunityBridge.KEY_SITE, site.url).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "app pass").commit()
        activity.navigate(R.id.action_to_correspondence)
        until { row("Bea · Morning pages") != null }
        // The navigator is expected to describe today's date with "0 items".
        until { activity.findViewById<View>(R.id.correspondence_navigator).contentDescription == "${LocalDate.now()} · 0 items" }
        // Tapping the reply opens its thread.
        row("Bea · Morning pages")!!.performClick()
        until { row("  Cy: Spam here") != null }
        // Waits until the comment's picture has been fetched and set, not just until its view
        // exists.
        until { views(activity.findViewById(R.id.correspondence_container)).any { it is android.widget.ImageView && it.contentDescription == picture && it.drawable != null } }

        // A long press asks to delete the comment, and the dialog's positive button confirms it.
        row("  Cy: Spam here")!!.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both conditions sit in one wait: the deleted row must be gone while the remaining
        // comment is still shown.
        until { row("  Cy: Spam here") == null && row("  Bea: Lovely page") != null }
        // Only Bea's comment 11 is left on the server.
        assertEquals(listOf(11L), comments.map { it.getLong("id") })

        // `single()` also checks that the thread shows exactly one reply field.
        views(activity.findViewById(R.id.correspondence_container)).filterIsInstance<EditText>().single().setText("Thank you!")
        row("Send reply")!!.performClick()
        // The new reply shows up once the thread is reloaded from the server.
        until { row("  me: Thank you!") != null }
    }

    /**
     * Stores the site and login, and seeds public space 3, "Studio", which the "Space: Studio" hub
     * entries of several tests depend on.
     */
    private fun signIn() {
        activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(LedgerCommunityBridge.KEY_SITE, site.url).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "app pass").commit()
        site.spaces += JSONObject().put("id", 3).put("title", "Studio").put("privacy", "public")
    }

    /** The dialog that [action] opens. */
    private fun opened(action: () -> Unit): android.app.AlertDialog {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        action()
        until { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** Picks [label] (else the first row) from the list that [action] opens. */
    private fun pick(label: String?, action: () -> Unit) {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        action()
        fun list() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before && it.isShowing }
            ?.let { d -> views(d.window!!.decorView).filterIsInstance<ListView>().firstOrNull() }
        fun items(l: ListView) = (0 until l.adapter.count).map { l.adapter.getItem(it).toString() }
        until { list()?.let { label == null || label in items(it) } == true }
        val i = if (label == null) 0 else items(list()!!).indexOf(label)
        list()!!.performItemClick(null, i, i.toLong())
    }

    /**
     * Picks `label` from the list opened by the hub button.
     */
    private fun hub(label: String) = pick(label) { activity.findViewById<View>(R.id.correspondence_hub_button).performClick() }

    private fun texts(d: android.app.AlertDialog) = views(d.window!!.decorView).filterIsInstance<TextView>()

    /**
     * Stores on today's day an 8×8 PNG gram labelled "Sunset" with a source link; pickers then
     * list it as "<today> · Sunset".
     */
    private fun gramOnToday() = LedgerScreens.writeDay(activity, LocalDate.now()) {
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        imageElements += ImageElement(x = 0f, y = 0f, width = 8f, height = 8f, data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP),
            sourceLabel = "Sunset", sourceLink = "https://example.org/sunset")
    }

    /** "All spaces" lists the posts of every space of the site together. */
    @Test
    fun allSpacesListsEverySpacesPosts() {
        signIn()
        // A second space, so that "All spaces" has to merge the posts of two spaces.
        site.spaces += JSONObject().put("id", 4).put("title", "Garden").put("privacy", "public")
        site.spacePosts += JSONObject().put("space", 3).put("title", "Week notes").put("author", "Bea").put("text", "Hello")
        site.spacePosts += JSONObject().put("space", 4).put("title", "Seedlings").put("author", "Cy").put("text", "Up")
        activity.navigate(R.id.action_to_correspondence)
        hub("All spaces")
        until { row("Bea · Week notes") != null && row("Cy · Seedlings") != null }
    }

    /** A space's post opens with its related posts; a tap likes it on the site; a reply goes with a clip, ink and a quote from the log. */
    @Test
    fun spacePostLikedAndAnsweredWithAClip() {
        signIn()
        // The post's HTML is expected to be shown as plain text, with the tags dropped and `&amp;`
        // shown as `&`.
        site.spacePosts += JSONObject().put("space", 3).put("title", "Week notes").put("author", "Bea").put("text", "<p>Hello &amp; welcome</p>")
        // Related posts for post 1, the id the test expects the seeded post to get on the server.
        site.route("GET", "/wp-json/ledger/v1/posts/1/related") { SiteServer.Response(200, JSONObject().put("posts", JSONArray().put(JSONObject().put("id", 2).put("title", "Older notes"))).toString()) }
        val sent = CopyOnWriteArrayList<JSONObject>()
        // Collects each reply body posted to thread 1 for the asserts below.
        site.route("POST", "/wp-json/ledger/v1/threads/1/comments") { r -> sent += r.json(); SiteServer.Response(201, "{}") }
        // A 64-byte file in the media directory stands in for the recording that today's A/V gram
        // names.
        val clip = File(LedgerMedia.mediaDir(activity).apply { mkdirs() }, "voice-1.m4a").apply { writeBytes(ByteArray(64) { 7 }) }
        // Today gets an audio gram for that file and a reading event, which the compose dialog's
        // Clip and Log pickers then list.
        LedgerScreens.writeDay(activity, LocalDate.now()) {
            avGrams += Attachment("voice-1", Attachment.Kind.AUDIO, clip.name, 12.0, Date())
            readingEvents += ReadingEvent("r1", ReadingEvent.Kind.ARTICLE, Date(), "Moss gardens", excerpt = "on slow growth")
        }
        activity.navigate(R.id.action_to_correspondence)
        hub("Space: Studio")
        until { row("Bea · Week notes") != null }
        row("Bea · Week notes")!!.performClick()
        until { row("Bea: Hello & welcome") != null && row("Related: Older notes") != null }
        // "♡ 0" is the like row before liking; after the tap the server's post must be flagged as
        // liked and the row must read "♥ 1".
        row("♡ 0")!!.performClick()
        until { site.spacePosts[0].optBoolean("liked") && row("♥ 1") != null }

        val compose = opened { row("Reply…")!!.performClick() }
        views(compose.window!!.decorView).filterIsInstance<EditText>().first { it.hint == "Reply…" }.setText("See you there")
        // The Log dialog lists the day's reading events; tapping one adds its quote to the reply.
        val log = opened { texts(compose).first { it.text == "Log" }.performClick() }
        until { texts(log).any { it.text.startsWith("Moss gardens") } }
        texts(log).first { it.text.startsWith("Moss gardens") }.performClick()
        pick("${LocalDate.now()} · voice-1.m4a") { texts(compose).first { it.text == "Clip" }.performClick() }
        until { texts(compose).any { it.text == "Attached: Voice · voice-1.m4a" } }
        val pad = views(compose.window!!.decorView).filterIsInstance<InkPadView>().single()
        val now = SystemClock.uptimeMillis()
        // One stroke on the ink pad: down, move and up along the diagonal at 20, 60 and 90.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f).forEach { (a, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, a, x, x, 0))
        }
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { sent.isNotEmpty() }
        // The typed text, a newline, then the event's title in curly quotes followed by its
        // excerpt.
        assertEquals("See you there\n“Moss gardens” on slow growth", sent[0].getString("text"))
        assertEquals(listOf("voice-1.m4a", "audio"), listOf(sent[0].getString("media_name"), sent[0].getString("media_kind")))
        // The ink drawing is sent as a non-empty image.
        assertTrue(sent[0].getString("image").isNotEmpty())
    }

    /** A clip freshly picked from the device is kept among today's A/V grams and goes with the post. */
    @Test
    fun freshClipKeptOnTodayAndAttached() {
        signIn()
        activity.navigate(R.id.action_to_correspondence)
        hub("Space: Studio")
        // The Studio space has no posts here, so its empty row marks the screen as loaded.
        until { row("No posts yet") != null }
        val compose = opened { hub("New post…") }
        // "New clip" starts an activity for a result, which the shadow records.
        texts(compose).first { it.text == "New clip" }.performClick()
        val clip = File(activity.cacheDir, "song.m4a").apply { writeBytes(ByteArray(64) { 3 }) }
        // Answers that started activity with a file URI, as if the user had picked the cache file.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        until { texts(compose).any { it.text == "Attached: Voice · ${LocalDate.now()}" } }
        // The chosen clip must have been stored as today's single A/V gram.
        val gram = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), LocalDate.now(), null, Locale.US).avGrams.single()
        assertEquals(Attachment.Kind.AUDIO, gram.kind)
        // The stored copy in the media directory must hold the same bytes as the picked file.
        assertTrue(File(LedgerMedia.mediaDir(activity), gram.filename).readBytes().contentEquals(clip.readBytes()))
    }

    /** A Pickings page of a recent day goes with a new post as its picture. */
    @Test
    fun newPostWithAPickingsPage() {
        signIn()
        // A text element on the "pickings" page makes today's Pickings page one of the offered
        // pages.
        LedgerScreens.writeDay(activity, LocalDate.now()) { textElements += com.talmetec.da.TextElement(pageKey = "pickings", x = 0f, y = 0f, text = "Moss notes") }
        activity.navigate(R.id.action_to_correspondence)
        hub("Space: Studio")
        until { row("No posts yet") != null }
        val compose = opened { hub("New post…") }
        views(compose.window!!.decorView).filterIsInstance<EditText>().first { it.hint == "Title" }.setText("Notes")
        val pages = opened { texts(compose).first { it.text == "Page" }.performClick() }
        (texts(pages).first { it.text == "${LocalDate.now()} · Pickings" }.parent as View).performClick()
        until { texts(compose).any { it.text == "Attached: Pickings" } }
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { site.spacePosts.isNotEmpty() }
        // The page is sent as the post's image.
        assertTrue(site.spacePosts.single().getString("image").isNotEmpty())
    }

    /** A new post in a space carries a gram; a gram alone goes into the space with where it came from. */
    @Test
    fun newPostWithAGramAndAGramPostedWithItsSource() {
        signIn()
        gramOnToday()
        activity.navigate(R.id.action_to_correspondence)
        hub("Space: Studio")
        until { row("No posts yet") != null }
        val compose = opened { hub("New post…") }
        views(compose.window!!.decorView).filterIsInstance<EditText>().first { it.hint == "Title" }.setText("Evening")
        pick("${LocalDate.now()} · Sunset") { texts(compose).first { it.text == "Gram" }.performClick() }
        until { texts(compose).any { it.text == "Attached: Sunset" } }
        compose.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { site.spacePosts.isNotEmpty() }
        assertEquals("Evening", site.spacePosts.single().getString("title"))
        assertTrue(site.spacePosts.single().getString("image").isNotEmpty())

        // Posting a gram alone adds a second post to the space.
        pick("${LocalDate.now()} · Sunset") { hub("Post a gram…") }
        until { site.spacePosts.size == 2 }
        // The second post carries the gram's label and link as its provenance.
        assertEquals(listOf("Sunset", "https://example.org/sunset"), site.spacePosts[1].let { listOf(it.getString("provenance"), it.getString("provenance_url")) })
    }

    /** A post's picture on another server than the community site (another port of the site's host) is fetched without the site's login. */
    @Test
    fun aPictureOnAnotherServerIsFetchedWithoutTheSiteLogin() {
        // The picture route is served on the server's real port.
        site.route("GET", "/pic.png") {
            SiteServer.Response(200, contentType = "image/png", bytes = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        }
        // The community site is at its host's default port; the picture server listens on another one.
        activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(LedgerCommunityBridge.KEY_SITE, site.url.substringBeforeLast(':')).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "app pass").commit()
        // `loadImage` must return a bitmap for the picture.
        assertNotNull(LedgerCorrespondence.loadImage(activity, "${site.url}/pic.png", null))
        // Exactly one request reached the server, and it carried no authorization header.
        assertEquals(listOf<String?>(null), site.requests.map { it.headers["authorization"] })
    }
}
