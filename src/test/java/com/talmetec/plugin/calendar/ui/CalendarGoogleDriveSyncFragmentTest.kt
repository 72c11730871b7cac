/*
 * Tests the Google Drive sync screen against a local DriveServer whose address is written to the
 * main preferences. Sign-in and Compare build one row per relative path, each with an Upload or
 * Download button. The tests check what reached Drive, the device or the status line. The last
 * test never opens the screen: a second activity starting with auto sync on must send the day by
 * itself.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.ot.LedgerPaths
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import driveserver.DriveServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class CalendarGoogleDriveSyncFragmentTest {

    private val drive = DriveServer()
    /**
     * One MainActivity per test, created and resumed before the test body runs; its documents root
     * holds the local day files.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val root = LedgerPaths.documentsRoot(activity)

    @After
    fun stop() = drive.close()


    /** The sync button of the row that names [path]. */
    private fun button(fragment: CalendarGoogleDriveSyncFragment, path: String): Button {
        // Collects the TextViews with id calendar_sync_name from the list's tree; first() throws
        // when no row shows the path.
        fun names(v: android.view.View): List<TextView> = if (v is android.view.ViewGroup)
            (0 until v.childCount).flatMap { names(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.takeIf { it.id == R.id.calendar_sync_name })
        val name = names(fragment.binding.syncListView).first { it.text == path }
        // The button is looked up in the name's parent, so the name and the button must share a
        // row layout.
        return (name.parent as android.view.View).findViewById(R.id.calendar_sync_button)
    }

    private fun openAndCompare(): CalendarGoogleDriveSyncFragment {
        // The Drive address is committed before navigating, so the screen finds it when it opens.
        activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString("google_drive_root_url", drive.url).commit()
        activity.navigate(R.id.action_to_calendar_google_drive_sync)
        // Idling runs the pending fragment transaction, so findFragmentById returns the new
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarGoogleDriveSyncFragment
        fragment.binding.buttonSignIn.performClick()
        fragment.binding.buttonCompare.performClick()
        // The empty-list view turning GONE marks that Compare has produced rows.
        until { fragment.binding.syncListEmpty.visibility == android.view.View.GONE }
        return fragment
    }

    /** A device-only day goes up to Drive, a Drive-only day comes down to the device. */
    @Test
    fun uploadsAndDownloadsThroughDrive() {
        File(root, "calendar/2026/05/day-2026-05-04-v2.json").apply { parentFile!!.mkdirs() }.writeText("{\"day\":4}")
        val id = "remote"
        // The Drive file's name is the full relative path, so local and Drive files are matched by
        // that string.
        drive.files[id] = DriveServer.DriveFile(id, "calendar/2026/05/day-2026-05-05-v2.json", "application/json",
            Instant.now(), Instant.now(), "{\"day\":5}".toByteArray())
        val fragment = openAndCompare()

        // The device-only day's row offers Upload; the Drive-only day's row below offers Download.
        button(fragment, "calendar/2026/05/day-2026-05-04-v2.json").apply { assertEquals("Upload", text) }.performClick()
        until { drive.files.values.any { it.name.endsWith("05-04-v2.json") } }
        assertEquals("{\"day\":4}", drive.files.values.first { it.name.endsWith("05-04-v2.json") }.content.decodeToString())

        button(fragment, "calendar/2026/05/day-2026-05-05-v2.json").apply { assertEquals("Download", text) }.performClick()
        val got = File(root, "calendar/2026/05/day-2026-05-05-v2.json")
        until { got.isFile }
        assertEquals("{\"day\":5}", got.readText())
    }

    /** Drive refusing an upload (its storage is full) shows Drive's message on the screen. */
    @Test
    fun refusedUploadShowsDrivesError() {
        File(root, "calendar/2026/06/day-2026-06-01-v2.json").apply { parentFile!!.mkdirs() }.writeText("{\"day\":1}")
        // A quota of zero makes Drive refuse any upload, and the status must then mention "quota".
        drive.quotaBytes = 0
        val fragment = openAndCompare()
        button(fragment, "calendar/2026/06/day-2026-06-01-v2.json").performClick()
        until { fragment.binding.googleDriveStatusMessage.text.contains("quota") }
    }

    /** With automatic sync on (Drive, the default backend), the app coming to the front sends Drive the newer day. */
    @Test
    fun autoSyncSendsTheNewerDayWhenTheAppResumes() {
        File(root, "calendar/2026/07/day-2026-07-01-v2.json").apply { parentFile!!.mkdirs() }.writeText("{\"day\":7}")
        // Signed-in and auto sync are set together with the Drive address, and no backend is
        // chosen, so Drive is used as the default.
        activity.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString("google_drive_root_url", drive.url).putBoolean("google_drive_signed_in", true).putBoolean("auto_sync", true).commit()
        // A fresh activity running through start-up is what sends the day; the sync screen is
        // never opened.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        until { drive.files.values.any { it.name == "calendar/2026/07/day-2026-07-01-v2.json" } }
    }
}
