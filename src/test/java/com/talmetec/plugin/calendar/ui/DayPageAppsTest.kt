package com.talmetec.plugin.calendar.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import com.talmetec.da.ImageElement
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import siteserver.SiteServer

/** The day page's Apps menu: gather pickings, site grams for a topic, the page posted into a space. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DayPageAppsTest {

    private val site = SiteServer()
    private val today = LocalDate.now()
    private val ctx get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = site.close()

    private fun day(date: LocalDate = today) = CalendarDayService.create(ctx).load(LedgerPaths.documentsRoot(ctx), date, null, Locale.US)

    private fun save(date: LocalDate, edit: (com.talmetec.plugin.calendar.da.v2.CalendarDay) -> Unit) =
        CalendarDayService.create(ctx).save(LedgerPaths.documentsRoot(ctx), date, day(date).also(edit))

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Opens the day page and its Apps menu, and taps row [label]. */
    private fun app(label: String): CalendarDayFragment {
        val page = startScreen().shown<CalendarDayFragment>()
        page.binding.goAppsButton.performClick()
        idle()
        val list = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains(label) }
        list.performItemClick(null, i, i.toLong())
        idle()
        return page
    }

    private fun answer(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        all(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(text)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** A pick on yesterday's All Picks, tapped in the gather dialog, moves onto the page shown. */
    @Test
    fun gathersAPickOntoThePage() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        save(today.minusDays(1)) {
            it.imageElements += ImageElement(x = 0f, y = 0f, width = 40f, height = 30f, data = Base64.encodeToString(png, Base64.NO_WRAP),
                page = "grampicks", sourceLabel = "Fig jam", sourceLink = "https://example.org/jam")
        }
        app("Gather pickings")
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val cell = { all(dialog.window!!.decorView).filterIsInstance<FrameLayout>().firstOrNull { it.isClickable && it.childCount == 2 } }
        until { cell() != null }
        cell()!!.performClick()
        until { day().imageElements.any { it.page == "default" } && day(today.minusDays(1)).imageElements.isEmpty() }
        assertEquals("Fig jam", day().imageElements.single().sourceLabel)
    }

    /** The sites' pages on a topic become link cards on a new note, which the page then shows. */
    @Test
    fun placesSiteGramsForATopic() {
        site.route("GET", "/wp-json/wp/v2/types") {
            SiteServer.Response(200, JSONObject().put("page", JSONObject().put("rest_base", "pages")).toString())
        }
        site.route("GET", "/wp-json/wp/v2/pages") {
            SiteServer.Response(200, JSONArray(listOf("Shoulder stand" to "shoulderstand", "Studio news" to "news").map { (t, slug) ->
                JSONObject().put("link", "${site.url}/$slug/").put("title", JSONObject().put("rendered", t))
                    .put("excerpt", JSONObject().put("rendered", "<p>$t, step by step</p>"))
            }).toString())
        }
        SiteStore.upsert(ctx, LedgerSite(name = "Yoga", url = site.url))
        val page = app("Site grams for a topic")
        answer("shoulder stand")
        until { PickingsStore.listSaved(ctx, today).any { it.name == "shoulder stand" } }
        val key = PickingsStore.listSaved(ctx, today).single { it.name == "shoulder stand" }.key
        until { page.notePage == key }
        assertEquals(listOf("${site.url}/shoulderstand/"), day().imageElements.filter { it.page == key }.map { it.sourceLink })
    }

    /** The page's picture goes into the space chosen. */
    @Test
    fun postsThePageIntoASpace() {
        site.spaces += JSONObject().put("id", 7).put("title", "Kitchen").put("privacy", "public")
        mainPrefs().edit().putString(LedgerCommunityBridge.KEY_SITE, site.url).putString(LedgerCommunityBridge.KEY_USER, "me")
            .putString(LedgerCommunityBridge.KEY_PASS, "pw").commit()
        save(today) { it.textElements += TextElement(x = 80f, y = 80f, text = "Soup for the week") }
        app("Post this page to a space")
        until { ShadowDialog.getLatestDialog()?.let { d -> all(d.window!!.decorView).filterIsInstance<ListView>().singleOrNull()?.adapter?.getItem(0)?.toString()?.contains("Kitchen") } == true }
        all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single().performItemClick(null, 0, 0)
        until { site.spacePosts.isNotEmpty() }
        val post = site.spacePosts.single()
        assertEquals(7L, post.getLong("space"))
        assertTrue(post.toString(), post.toString().contains("essay-"))
    }
}
