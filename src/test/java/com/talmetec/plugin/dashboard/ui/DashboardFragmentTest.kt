/*
 * Robolectric tests drive the dashboard against a BackendServer that each test sets up before
 * starting the screen with its url, and that the After step closes. One test clicks the Feeds tile
 * and checks where navigation lands. One offers a newer version and a build for another device.
 * One checks that the ad-settings toggle flips its label and stores its flag.
 */
package com.talmetec.plugin.dashboard.ui

import android.os.Build
import android.widget.TextView
import backend.BackendServer
import com.talmetec.BuildConfig
import com.talmetec.R
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {

    private val backend = BackendServer()

    @After
    fun stop() = backend.close()

    @Test
    fun aTileOpensItsScreen() {
        val activity = startScreen(R.id.action_to_dashboard, backend.url)
        val tiles = activity.shown<DashboardFragment>().requireView().findViewById<android.view.ViewGroup>(R.id.recyclerView)
        // Walks the tree one level at a time: each step replaces the level with the children of
        // its ViewGroups, and the sequence ends when a level has none, so the flattened result
        // holds every descendant plus the root itself.
        val feeds = generateSequence(listOf<android.view.View>(tiles)) { level -> level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
            .flatten().filterIsInstance<TextView>().first { it.text == "Feeds" }
        (feeds.parent as android.view.View).performClick()
        idle()
        assertEquals(R.id.FeedsFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun tellsOfANewVersionAndABuildForAnotherDevice() {
        // Adding 5 to the running build's version code makes the served version newer. A flavour
        // keyed by this device's lowercased manufacturer is added too, so two dialogs are awaited.
        backend.latestVersion = mapOf("versionCode" to BuildConfig.VERSION_CODE + 5, "versionName" to "2.0", "url" to "")
        backend.deviceFlavours[Build.MANUFACTURER.lowercase()] = "onyx"
        startScreen(R.id.action_to_dashboard, backend.url)
        until { ShadowAlertDialog.getShownDialogs().size == 2 }
        val messages = ShadowAlertDialog.getShownDialogs().map { shadowOf(it as android.app.AlertDialog).message.toString() }
        assertTrue(messages.any { "2.0" in it })
        assertTrue(messages.any { "other devices" in it })
    }

    @Test
    fun theAdSettingsToggleIsKept() {
        val button = startScreen(R.id.action_to_dashboard, backend.url).shown<DashboardFragment>().requireView().findViewById<TextView>(R.id.button_toggle_ad)
        assertEquals("Show ad settings", button.text)
        button.performClick()
        assertEquals("Hide ad settings", button.text)
        assertTrue(mainPrefs().getBoolean(DashboardFragment.AD_SETTINGS_SHOWN, false))
    }
}
