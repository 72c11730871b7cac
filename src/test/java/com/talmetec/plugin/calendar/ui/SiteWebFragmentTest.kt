/*
 * Opens the in-app web page screen on a given URL and checks its Keep and Star actions, one
 * against a local IntakeServer and one against today's day file. Each test navigates with ARG_URL,
 * idles, and then calls onPageFinished on the WebView's client by hand, as Robolectric's WebView
 * loads no page; only after that is the page treated as read.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.talmetec.BuildConfig
import com.talmetec.R
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import intake.IntakeServer
import java.time.LocalDate
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SiteWebFragmentTest {

    /**
     * Built with the app's intake key and closed after each test.
     */
    private val intake = IntakeServer(BuildConfig.INTAKE_KEY)

    @After
    fun stop() = intake.close()

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The page read is kept for later: filed into today's intake page, on the intake server too. */
    @Test
    fun keepsThePageForLater() {
        // Set before the screen starts, so Keep sends to this server.
        mainPrefs().edit().putString(IntakePageStore.KEY_URL, intake.url).commit()
        val url = "https://example.org/essays/breath"
        val activity = startScreen()
        activity.navigate(R.id.action_to_site_web, Bundle().apply { putString(SiteWebFragment.ARG_URL, url) })
        idle()
        val web = activity.shown<SiteWebFragment>()
        // Confirms that the fragment asked the WebView to load the argument URL.
        assertEquals(url, shadowOf(web.binding.siteWebView).lastLoadedUrl)
        shadowOf(web.binding.siteWebView).webViewClient.onPageFinished(web.binding.siteWebView, url)
        // The title line is expected to show the URL itself.
        assertEquals(url, web.binding.siteWebTitle.text)
        views(web.requireView()).first { it.contentDescription == "Keep" }.performClick()
        until { ShadowToast.getTextOfLatestToast() == "🔖 Kept for later" }
        // The intake page is keyed by today's ISO date, and its linkMeta entry for the URL must be
        // of kind "read".
        assertEquals("read", intake.pages[LocalDate.now().toString()]!!.getJSONObject("linkMeta").getJSONObject(url).getString("kind"))
    }

    /** The page read, starred: a link card for it lands on today's page, and All Stars says so. */
    @Test
    fun starsThePage() {
        val url = "https://example.org/asana/twist"
        val activity = startScreen()
        activity.navigate(R.id.action_to_site_web, Bundle().apply { putString(SiteWebFragment.ARG_URL, url) })
        idle()
        val web = activity.shown<SiteWebFragment>()
        shadowOf(web.binding.siteWebView).webViewClient.onPageFinished(web.binding.siteWebView, url)
        views(web.requireView()).first { it.contentDescription == "Star" }.performClick()
        until { ShadowToast.getTextOfLatestToast() == "⭐ On All Stars" }
        // Reloads today's day through the fragment's own service and documents root.
        val day = web.calendarDayService.load(web.documentsRoot(), LocalDate.now(), null, Locale.getDefault())
        assertEquals(listOf("intake"), day.imageElements.filter { it.sourceLink == "web://$url" }.map { it.page })
    }
}
