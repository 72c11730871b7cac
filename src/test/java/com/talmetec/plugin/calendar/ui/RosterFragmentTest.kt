/*
 * Checks the roster screen of MainActivity against a local SiteServer that answers the roster
 * route, and against today's day file for recordings. The tests that use the site route the server
 * first, then build the activity, pair and activate the site through SiteStore, and only then
 * navigate, so the first load already reaches the server. Rows are found by their text through
 * views(), a depth-first walk of the semantic_column tree, and results are awaited with until.
 */
package com.talmetec.plugin.calendar.ui

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmetec.R
import com.talmetec.ot.InkPadView
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import siteserver.SiteServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RosterFragmentTest {


    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The roster lists the attendees the site has for the shown day; the next day has its own. */
    @Test
    fun listsTheDaysAttendees() = SiteServer().use { site ->
        val today = LocalDate.now().toString()
        // Only an exact "date=<today>" query gets the one attendee; any other day, such as the
        // next, gets an empty array.
        site.route("GET", "/wp-json/ledgr/v1/roster") { r ->
            val rows = if (r.query == "date=$today") listOf(JSONObject().put("id", 3).put("name", "Ida").put("session", "Flow yoga").put("start_time", "${today}T09:30")) else emptyList()
            SiteServer.Response(200, JSONArray(rows).toString())
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val paired = LedgerSite(url = site.url, username = "ledger")
        SiteStore.upsert(activity, paired); SiteStore.setPassword(activity, paired.id, "app pass"); SiteStore.activate(activity, paired.id)
        activity.navigate(R.id.action_to_roster)
        // Rereads the whole column on each call, so rows redrawn after a load are seen.
        fun texts() = views(activity.findViewById(R.id.semantic_column)).filterIsInstance<TextView>().map { it.text.toString() }
        // The row joins the time taken from start_time, two spaces, the name, a middle dot and the
        // session, so "T09:30" gives a row starting "09:30  ".
        until { "09:30  Ida · Flow yoga" in texts() }
        // "›" steps to the next day, whose query matches no attendee.
        views(activity.findViewById(R.id.semantic_column)).filterIsInstance<TextView>().first { it.text == "›" }.performClick()
        until { "Nobody booked" in texts() }
    }

    /** "🎙 Gram": a recording picked from the device is kept on today's A/V grams. */
    @Test
    fun recordingPickedGoesOnToday() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navigate(R.id.action_to_roster)
        // Lets the navigation land, so the Gram button exists before it is searched for.
        shadowOf(Looper.getMainLooper()).idle()
        // The button starts an activity for a result; the picked file is handed back below.
        views(activity.findViewById(R.id.semantic_column)).filterIsInstance<TextView>().first { it.text == "🎙 Gram" }.performClick()
        // A three-byte file in the cache is the recording handed back.
        val clip = java.io.File(activity.cacheDir, "hello.m4a").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        // Answers the intent that was started with RESULT_OK and the file's Uri, as a picker
        // would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(clip)))
        val root = com.talmetec.ot.LedgerPaths.documentsRoot(activity)
        // Reloads today's day from disk on each call, so the wait sees only what has been saved.
        fun grams() = com.talmetec.plugin.calendar.fi.CalendarDayService.create(activity).load(root, LocalDate.now(), null, java.util.Locale.US).avGrams
        until("the gram") { grams().size == 1 }
        assertEquals(com.talmetec.da.Attachment.Kind.AUDIO, grams().single().kind)
    }

    /** A note written by hand about an attendee is read and kept on their CRM record. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun handwrittenNoteSavedToTheCrm() = SiteServer().use { site ->
        val today = LocalDate.now().toString()
        site.route("GET", "/wp-json/ledgr/v1/roster") {
            // Answers every roster query with one attendee whose crm_contact_id of 7 ties the note
            // to the notes route below.
            SiteServer.Response(200, JSONArray().put(JSONObject().put("id", 3).put("name", "Ida").put("crm_contact_id", 7).put("session", "Flow yoga").put("start_time", "${today}T09:30")).toString())
        }
        // A copy-on-write list, since the route handler may add to it on another thread while the
        // test reads it.
        val notes = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
        site.route("POST", "/wp-json/fluent-crm/v2/subscribers/7/notes") { r -> notes += r.json().getJSONObject("note"); SiteServer.Response(200, "{}") }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val paired = LedgerSite(url = site.url, username = "ledger")
        SiteStore.upsert(activity, paired); SiteStore.setPassword(activity, paired.id, "app pass"); SiteStore.activate(activity, paired.id)
        activity.navigate(R.id.action_to_roster)
        fun row() = views(activity.findViewById(R.id.semantic_column)).filterIsInstance<TextView>().firstOrNull { it.text == "09:30  Ida · Flow yoga" }
        until { row() != null }
        (row()!!.parent as View).performClick()
        // Tapping the row's container opened the note dialog, which must hold exactly one
        // InkPadView.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val pad = views(dialog.window!!.decorView).filterIsInstance<InkPadView>().single()
        // All three events share one down time and one event time.
        val now = SystemClock.uptimeMillis()
        // A single vertical stroke at x 50 from y 20 to 100, drawn with native graphics so it
        // makes real pixels; the assertion below expects it to be read as "1".
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 100f).forEach { (a, y) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, a, 50f, y, 0))
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits both for the note to reach the server and for the dialog to close after saving.
        until { notes.isNotEmpty() && !dialog.isShowing }
        // single() also requires that exactly one note was posted.
        assertEquals("1", notes.single().getString("description"))
    }
}
