package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talmetec.R
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import siteserver.SiteServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CorrespondenceFragmentTest {

    private val site = SiteServer()
    private val comments = CopyOnWriteArrayList(listOf(
        JSONObject().put("id", 11).put("author", "Bea").put("text", "Lovely page"),
        JSONObject().put("id", 12).put("author", "Cy").put("text", "Spam here"),
    ))
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stop() = site.close()


    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun row(start: String) = views(activity.findViewById(R.id.correspondence_container))
        .filterIsInstance<TextView>().firstOrNull { it.text.toString().startsWith(start) }

    /** A reply opens its thread; a comment is deleted on the site, and a reply posted there. */
    @Test
    fun deleteACommentAndReplyOnTheThread() {
        site.route("GET", "/wp-json/ledger/v1/replies") {
            SiteServer.Response(200, JSONArray().put(JSONObject().put("id", 1).put("thread_id", 5).put("source", "forum")
                .put("title", "Morning pages").put("author", "Bea").put("text", "Lovely page")).toString())
        }
        site.route("GET", "/wp-json/ledger/v1/threads/forum/5") {
            SiteServer.Response(200, JSONObject().put("post", JSONObject().put("title", "Morning pages").put("author", "me").put("content", "Today's page"))
                .put("comments", JSONArray(comments)).toString())
        }
        site.route("DELETE", "/wp-json/ledger/v1/threads/forum/comments/\\d+") { r ->
            comments.removeIf { it.getLong("id") == r.path.substringAfterLast('/').toLong() }
            SiteServer.Response(200, "{}")
        }
        site.route("POST", "/wp-json/ledger/v1/threads/5/comments") { r ->
            comments += JSONObject().put("id", 13).put("author", "me").put("text", r.json().getString("text"))
            SiteServer.Response(201, "{}")
        }
        activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(LedgerCommunityBridge.KEY_SITE, site.url).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "app pass").commit()
        activity.navigate(R.id.action_to_correspondence)
        until { row("Bea · Morning pages") != null }
        row("Bea · Morning pages")!!.performClick()
        until { row("  Cy: Spam here") != null }

        row("  Cy: Spam here")!!.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { row("  Cy: Spam here") == null && row("  Bea: Lovely page") != null }
        assertEquals(listOf(11L), comments.map { it.getLong("id") })

        views(activity.findViewById(R.id.correspondence_container)).filterIsInstance<EditText>().single().setText("Thank you!")
        row("Send reply")!!.performClick()
        until { row("  me: Thank you!") != null }
    }
}
