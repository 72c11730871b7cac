/*
 * Runs the cloud sync screen against a local BackendServer. open registers an account whose token
 * is "tok", stores the given token in the main preferences, starts the screen on the backend's
 * address and types a passphrase. Compare then fills a to-cloud list and a from-cloud list, and
 * tapping a row moves that file.
 */
package com.talmetec.plugin.calendar.ui

import backend.BackendServer
import com.talmetec.R
import com.talmetec.ot.LedgerPaths
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CalendarCloudSyncFragmentTest {

    private val backend = BackendServer()

    @After
    fun stop() = backend.close()

    private fun open(token: String): CalendarCloudSyncFragment {
        // The backend knows only the token "tok", so open("stale") signs in with a token it
        // refuses.
        backend.accounts["ada"] = BackendServer.Account(UUID.randomUUID(), "ada", "", "tok")
        mainPrefs().edit().putString("cloud_token", token).commit()
        val fragment = startScreen(R.id.action_to_calendar_cloud_sync, backend.url).shown<CalendarCloudSyncFragment>()
        fragment.binding.passphraseEditText.setText("pass phrase")
        return fragment
    }

    /** A day goes up to the backend locked with the passphrase, and comes back down to a device that lost it. */
    @Test
    fun uploadsThenDownloadsThroughTheBackend() {
        val fragment = open("tok")
        val root = LedgerPaths.documentsRoot(fragment.requireContext())
        // A day file in the documents root, written before Compare so it is listed as the one file
        // only the device has.
        val day = File(root, "calendar/2026/05/day-2026-05-04-v2.json").apply { parentFile!!.mkdirs(); writeText("{\"day\":4}") }
        val b = fragment.binding
        b.buttonCompare.performClick()
        until { b.toCloudListView.adapter?.count == 1 }
        b.toCloudListView.performItemClick(null, 0, 0)
        until { backend.calendarFiles.size == 1 }
        // The stored json field does not contain "day", the plain file's key, so the file went up
        // in a form that hides its text.
        assertFalse(backend.calendarFiles.values.single()["json"].toString().contains("day"))

        // Deleting the local copy makes the same day cloud-only at the next Compare.
        day.delete()
        b.buttonCompare.performClick()
        until { b.fromCloudListView.adapter?.count == 1 }
        b.fromCloudListView.performItemClick(null, 0, 0)
        until { day.isFile && day.length() > 0 }
        // The downloaded text equals the original, so the passphrase opens what the upload locked.
        assertEquals("{\"day\":4}", day.readText())
    }

    /** The backend refusing a stale sign-in shows on the screen. */
    @Test
    fun refusalShowsOnTheScreen() {
        val b = open("stale").binding
        b.buttonCompare.performClick()
        until { ShadowToast.getTextOfLatestToast() == "The cloud refused: log in again" }
        // The refusal shows twice: as a toast and as the error on the title text.
        assertEquals("The cloud refused: log in again", b.titleText.error)
    }
}
