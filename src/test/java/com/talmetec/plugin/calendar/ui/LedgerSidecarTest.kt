/*
 * Checks that the year review screen syncs the media log and reading sessions with a WebDAV hub at
 * a URL kept in shared preferences. Each test gets a fresh folder under the hub from `hub()`. It
 * sets the URL and login with `start()`, seeds local files and sometimes hub files over HTTP, then
 * opens the review. It taps a span and waits until the hub's `media-log.json` or the review's
 * figures show the merged data.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.LinearLayout
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.R
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.da.v2.ListenState
import com.talmetec.plugin.calendar.da.v2.MediaLogEntry
import com.talmetec.plugin.calendar.da.v2.ReadingSession
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import com.talmetec.plugin.calendar.ot.MediaLogStore
import com.talmetec.plugin.calendar.ui.LedgerScreens.texts
import com.talmetec.plugin.calendar.ui.LedgerScreens.waitFor
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** The media log and reading sessions kept on the hub: Debian's apache2 with mod_dav (tools/webdav-server.sh). */
@RunWith(RobolectricTestRunner::class)
class LedgerSidecarTest {

    /**
     * A plain client with Basic auth, used to seed and read the hub directly without going through
     * the app.
     */
    private val http = OkHttpClient()
    private val auth = Credentials.basic("ledger", "ledger")

    /**
     * Runs the script and takes all of its stdout, trimmed, as the hub's base URL. `readText`
     * blocks until the script closes its output. A random folder name is appended so no two tests
     * share hub files.
     */
    private fun hub(): String = ProcessBuilder("bash", "tools/webdav-server.sh").start().let { p ->
        p.inputStream.bufferedReader().readText().trim().also { p.waitFor() }
    } + "sidecar-${UUID.randomUUID()}/"

    /**
     * Returns only the status code; `use` closes the response.
     */
    private fun put(url: String, body: String) =
        http.newCall(Request.Builder().url(url).header("Authorization", auth).put(body.toRequestBody()).build()).execute().use { it.code }

    /**
     * The body is read as text; `!!` throws if the response has no body.
     */
    private fun get(url: String) =
        http.newCall(Request.Builder().url(url).header("Authorization", auth).build()).execute().use { it.body!!.string() }

    /**
     * Builds a Moshi adapter for `List<T>` from the reified type, writing the JSON in the same
     * shape the app reads.
     */
    private inline fun <reified T> json(list: List<T>) =
        Moshi.Builder().build().adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).toJson(list)

    /** The app started with the hub at [base]. */
    private fun start(base: String) = LedgerScreens.start().also {
        // `commit` writes synchronously, so the URL and login are stored before any screen starts
        // a sync.
        it.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(LedgerSidecarSync.KEY_URL, base).putString(LedgerSidecarSync.KEY_USER, "ledger")
            .putString(LedgerSidecarSync.KEY_PASSWORD, "ledger").commit()
    }

    /** With the hub at a folder not made yet, the year review's sync makes it and the media log reaches it. */
    @Test
    fun mediaLogReachesANewHubFolder() {
        val base = hub()
        val activity = start(base)
        // The entry exists only locally; the test checks that it reaches a folder created by the
        // sync.
        MediaLogStore.saveAll(activity, listOf(MediaLogEntry("here", title = "Local article", at = System.currentTimeMillis())))
        LedgerScreens.open(activity, R.id.action_to_year_in_ledger)
        val column = activity.findViewById<LinearLayout>(R.id.semantic_column)
        waitFor("spans") { column.childCount > 0 }
        // All time: a span no other test reads, so its review is not one kept from a moment ago.
        (column.getChildAt(0) as LinearLayout).getChildAt(3).performClick()
        // The sync runs in the background, so the hub file is polled until it holds the local
        // title.
        waitFor("the log on the hub") { get(base + "media-log.json").contains("Local article") }
    }

    /** The year review merges the hub's media log and sessions (with the listening kept here), and the merged log goes back to the hub. */
    @Test
    fun yearReviewReadsTheHubsLogAndSessions() {
        val base = hub()
        val activity = start(base)
        val now = System.currentTimeMillis()
        MediaLogStore.saveAll(activity, listOf(MediaLogEntry("here", title = "Local article", at = now - 1000)))
        // Three hours of listening position, written straight into the app's files, give the
        // review's "3" hours listened.
        java.io.File(activity.filesDir, "listen-state.json").writeText(json(listOf(ListenState("ep-1", positionMs = 3 * 3_600_000L))))
        // MKCOL creates the test's folder so the PUTs below can store files in it; 201 confirms
        // the log was created.
        http.newCall(Request.Builder().url(base).header("Authorization", auth).method("MKCOL", null).build()).execute().close()
        assertEquals(201, put(base + "media-log.json", json(listOf(MediaLogEntry("there", title = "Hub article", at = now - 2000)))))
        // The session lasts 7_200_000 ms, which is two hours, giving the "2" hours with a book
        // open.
        put(base + "reading-sessions.json", json(listOf(ReadingSession("rs-1", "book", "moss.epub", "tab", now - 7_200_000, 7_200_000))))

        LedgerScreens.open(activity, R.id.action_to_year_in_ledger)
        val column = activity.findViewById<LinearLayout>(R.id.semantic_column)
        waitFor("spans") { column.childCount > 0 }
        (column.getChildAt(0) as LinearLayout).getChildAt(1).performClick()
        waitFor("review") { texts(column).any { it.startsWith("This month") } && texts(column).contains("articles read") }
        val t = texts(column)
        // Each figure sits just before its label; the merge of one local and one hub article gives
        // 2.
        assertEquals("2", t[t.indexOf("articles read") - 1])
        assertEquals("2", t[t.indexOf("hours with a book open") - 1])
        assertEquals("3", t[t.indexOf("hours listened") - 1])
        // The merged log is written back, so the hub's file must now hold both titles.
        val pushed = get(base + "media-log.json")
        assertTrue(pushed, pushed.contains("Local article") && pushed.contains("Hub article"))
    }
}
