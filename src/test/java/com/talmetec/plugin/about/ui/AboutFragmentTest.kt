/*
 * Drives the about screen against a local test backend, and each test sets the backend's
 * latest-version answer before opening the screen. One test offers a version code one above the
 * build's and expects the installed version to be shown. It then expects a click on update to
 * start a view intent for the download address and show a toast. The other test offers the build's
 * own version and expects the newest-version toast.
 */
package com.talmetec.plugin.about.ui

import android.content.Intent
import android.widget.TextView
import backend.BackendServer
import com.talmetec.BuildConfig
import com.talmetec.R
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    private val backend = BackendServer()

    /**
     * Closes the backend after each test, so its server does not carry over into the next one.
     */
    @After
    fun stop() = backend.close()

    @Test
    fun showsTheVersionAndOpensANewerOnesDownload() {
        backend.latestVersion = mapOf("versionCode" to BuildConfig.VERSION_CODE + 1, "versionName" to "9.9", "url" to "${backend.url}app.apk")
        val activity = startScreen(R.id.action_to_about, backend.url)
        val about = activity.shown<AboutFragment>().requireView()
        assertEquals("Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})", about.findViewById<TextView>(R.id.aboutVersion).text)
        about.findViewById<android.view.View>(R.id.aboutUpdateButton).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue. The lambda is true only
        // for a VIEW intent with the apk address, and a started activity with another action fails
        // at once.
        until { shadowOf(activity).nextStartedActivity?.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString == "${backend.url}app.apk" } == true }
        assertEquals("Downloading version 9.9…", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saysWhenThisIsTheNewestVersion() {
        backend.latestVersion = mapOf("versionCode" to BuildConfig.VERSION_CODE, "versionName" to BuildConfig.VERSION_NAME, "url" to "")
        val about = startScreen(R.id.action_to_about, backend.url).shown<AboutFragment>().requireView()
        about.findViewById<android.view.View>(R.id.aboutUpdateButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "This is the newest version" }
    }
}
