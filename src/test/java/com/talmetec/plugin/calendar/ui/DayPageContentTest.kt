package com.talmetec.plugin.calendar.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import com.talmetec.R
import com.talmetec.da.ImageElement
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.AssetWebhook
import com.talmetec.plugin.calendar.nw.BlueskyReply
import com.talmetec.plugin.calendar.nw.WPPublish
import com.talmetec.plugin.calendar.ot.NotePageTemplates
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.plugin.calendar.ot.CalendarDayPage
import com.talmetec.testing.DeviceCalendar
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.openDayPage
import com.talmetec.testing.pickRow
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.tapWithHand
import com.talmetec.testing.until
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import siteserver.SiteServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DayPageContentTest {

    private val site = SiteServer()

    @After
    fun stop() = site.close()

    private val today = LocalDate.now()

    /** Writes into today's file before the page opens. */
    private fun today(edit: (com.talmetec.plugin.calendar.da.v2.CalendarDay) -> Unit) {
        val ctx = RuntimeEnvironment.getApplication()
        val svc = CalendarDayService.create(ctx)
        val root = LedgerPaths.documentsRoot(ctx)
        svc.save(root, today, svc.load(root, today, null, Locale.US).also(edit))
    }

    /** Opens the day page with its surface at half the page's size. */

    /** Taps row [label] of the dialog shown last. */

    private fun sent(): Intent {
        var chooser: Intent? = null
        until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { chooser = it } != null }
        return chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    /** The template tab offers the templates; the chosen one is the page's and is drawn behind it. */
    @Test
    fun templateApplied() {
        val (activity, page) = openDayPage()
        page.binding.notePagerTab.performClick()
        pickRow("Grid")
        // The templates' background sync rewrites their file, so a read may meet it half written.
        until("the grid kept for the page") { NotePageTemplates.templateFor(activity, today, "default") == NotePageTemplates.GRID }
        assertEquals(NotePageTemplates.GRID, page.binding.templateImageView.tag)
    }

    /** A picture picked from the template list becomes a custom template that the page wears. */
    @Test
    fun templateImportedFromAPicture() {
        val (activity, page) = openDayPage()
        val picture = File(activity.cacheDir, "Lined paper.png")
        picture.outputStream().use { Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        page.binding.notePagerTab.performClick()
        pickRow("Import a picture")
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        @Suppress("DEPRECATION")
        page.onActivityResult(asked.requestCode, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        until { page.binding.templateImageView.tag == "custom:lined-paper" }
        until("the template kept for the page") { NotePageTemplates.templateFor(activity, today, "default") == "custom:lined-paper" }
    }

    /** "Share on Bluesky" signs in to the PDS, uploads the page's picture and posts it with the page's typed text. */
    @Test
    fun pageSharedOnBluesky() {
        mainPrefs().edit().putString(BlueskyReply.KEY_PDS, site.url).putString(BlueskyReply.KEY_HANDLE, site.pdsHandle)
            .putString(BlueskyReply.KEY_PASS, site.pdsPassword).commit()
        today { it.textElements += TextElement(x = 100f, y = 100f, text = "Bread day", pageKey = "default") }
        val (_, page) = openDayPage()
        page.requireView().findViewById<View>(R.id.export_button).performClick()
        pickRow("Bluesky")
        until { ShadowToast.getTextOfLatestToast() == "Posted to Bluesky" }
        val post = site.records.single().getJSONObject("record")
        assertEquals("Bread day", post.getString("text"))
        assertEquals(1, site.blobs.size)
    }

    /** The send menu shares the page as a PNG file and as a Markdown file through the FileProvider. */
    @Test
    fun pageSharedAsPngAndMarkdown() {
        today { it.textElements += TextElement(x = 100f, y = 100f, text = "Buy bread", pageKey = "default") }
        val (activity, page) = openDayPage()
        page.requireView().findViewById<View>(R.id.export_button).performClick()
        pickRow("PNG")
        val png = sent()
        assertEquals("image/png", png.type)
        val pngUri = png.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertTrue(activity.contentResolver.openInputStream(pngUri)!!.use { it.readBytes() }.size > 100)

        page.requireView().findViewById<View>(R.id.export_button).performClick()
        pickRow("Markdown")
        val md = sent()
        assertEquals("text/markdown", md.type)
        val text = activity.contentResolver.openInputStream(md.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!
            .use { String(it.readBytes()) }
        assertEquals("# ${page.pageTitle()}\n\nBuy bread", text)
    }

    private fun gramOnPage() = today {
        val bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        it.imageElements += ImageElement(x = 200f, y = 200f, width = 400f, height = 300f,
            data = Base64.encodeToString(png, Base64.NO_WRAP), sourceLabel = "Bread recipe", sourceLink = "https://example.org/bread", gramId = "bread")
    }

    /** With the hand, a tap on a gram offers its actions. */
    private fun tapGram(page: CalendarDayFragment, action: String) {
        // Page point (300, 300) at the surface's scale of one half.
        tapWithHand(page, 150f, 150f)
        pickRow(action)
    }

    /** A gram sent to the webhook arrives there as a PNG with its source. */
    @Test
    fun gramPostedToWebhook() {
        site.route("POST", "/hook") { SiteServer.Response(200, "{}") }
        mainPrefs().edit().putString(AssetWebhook.KEY_URL, site.url + "/hook").commit()
        gramOnPage()
        val (_, page) = openDayPage()
        tapGram(page, "Send to webhook")
        until { ShadowToast.getTextOfLatestToast() == "Sent to webhook" }
        val body = site.requests.single { it.path == "/hook" }.text
        assertTrue(body.contains("Bread recipe") && body.contains("https://example.org/bread"))
        assertTrue(body.contains("filename=\"gram-bread-recipe-") && body.contains("Content-Type: image/png"))
    }

    /** A gram uploaded to the site's media library: the file arrives, and its URL is copied. */
    @Test
    fun gramUploadedToWordPressMedia() {
        mainPrefs().edit().putString(WPPublish.KEY_SITE, site.url).putString(WPPublish.KEY_USER, "me")
            .putString(WPPublish.KEY_PASS, "pw").commit()
        gramOnPage()
        val (activity, page) = openDayPage()
        tapGram(page, "Upload to WordPress media")
        until { site.media.isNotEmpty() }
        val clip = activity.getSystemService(android.content.ClipboardManager::class.java)
        until { clip.primaryClip?.getItemAt(0)?.text?.endsWith(site.media.single().second) == true }
        assertTrue(site.requests.single { it.path.endsWith("/media") }.headers["authorization"]!!.startsWith("Basic "))
    }

    /** A webhook that answers 500 is told as a failure. */
    @Test
    fun webhookAnswering500() {
        site.route("POST", "/hook") { SiteServer.Response(500, "{}") }
        mainPrefs().edit().putString(AssetWebhook.KEY_URL, site.url + "/hook").commit()
        gramOnPage()
        val (_, page) = openDayPage()
        tapGram(page, "Send to webhook")
        until { ShadowToast.getTextOfLatestToast() == "Webhook failed" }
    }

    /** A task left open yesterday stands in the band over today's page; a tap ticks it done on its day. */
    @Test
    fun openTaskCarriedOverAndTickedDone() {
        val ctx = RuntimeEnvironment.getApplication()
        val svc = CalendarDayService.create(ctx)
        val root = LedgerPaths.documentsRoot(ctx)
        val yesterday = today.minusDays(1)
        svc.save(root, yesterday, svc.load(root, yesterday, null, Locale.US).also {
            it.ledgerItems += LedgerItem("t1", LedgerItem.Kind.TASK, "Call Anna", java.util.Date())
        })
        val (_, page) = openDayPage()
        until { page.binding.notesBandRow.childCount == 1 }
        val chip = page.binding.notesBandRow.getChildAt(0) as android.widget.TextView
        assertTrue(chip.text.startsWith("☐ Call Anna"))
        chip.performClick()
        until { page.binding.notesBandRow.childCount == 0 }
        assertTrue(svc.load(root, yesterday, null, Locale.US).ledgerItems.single().done)
    }

    /** "Place on…" puts a copy of the gram in All Picks, on today's note, today's Pickings and a new named Pickings page; "Where it's placed" lists them all. */
    @Test
    fun gramPlacedAtEachDestination() {
        gramOnPage()
        val (activity, page) = openDayPage()
        tapGram(page, "Place on")
        pickRow("All Picks")
        for (note in listOf("Today's note", "Today's Pickings")) {
            tapGram(page, "Place on")
            pickRow("To a note")
            pickRow(note)
        }
        tapGram(page, "Place on")
        pickRow("To a note")
        pickRow("New pickings note")
        val ask = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (listOf(ask.window!!.decorView).flatMap { all(it) }.first { it is android.widget.EditText } as android.widget.EditText).setText("Recipes")
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val placed = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), today, null, Locale.US).imageElements
        assertEquals(listOf("default", "grampicks", "0", "pickings", "pickings-2"), placed.map { it.page })
        assertTrue(placed.all { it.sourceLabel == "Bread recipe" })
        assertEquals("Recipes", PickingsStore.nameOf(activity, today, "pickings-2"))
        tapGram(page, "Where it's placed")
        fun places() = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<android.widget.ListView>().single().adapter
        until("the places list") { places().getItem(0).toString().startsWith("$today") }
        assertEquals(5, places().count)
    }

    /** The send menu's PDF holds the day's pages: the calendar page and each note. */
    @Test
    fun dayPagesExportedToPdf() {
        today {
            it.textElements += TextElement(x = 100f, y = 100f, text = "Plan", pageKey = "default")
            it.textElements += TextElement(x = 100f, y = 100f, text = "Notes", pageKey = "0")
        }
        val (activity, page) = openDayPage()
        page.requireView().findViewById<View>(R.id.export_button).performClick()
        pickRow("PDF")
        val pdf = sent()
        assertEquals("application/pdf", pdf.type)
        val bytes = activity.contentResolver.openInputStream(pdf.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!.use { it.readBytes() }
        val text = String(bytes, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && text.contains("/Count 2"))
    }

    /** A finger's fling over the page through the points [at]. */
    private fun fling(page: CalendarDayFragment, vararg at: Pair<Float, Float>) {
        val t = android.os.SystemClock.uptimeMillis()
        val finger = android.view.MotionEvent.PointerProperties().apply { toolType = android.view.MotionEvent.TOOL_TYPE_FINGER }
        at.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) android.view.MotionEvent.ACTION_DOWN else if (i == at.lastIndex) android.view.MotionEvent.ACTION_UP else android.view.MotionEvent.ACTION_MOVE
            val point = android.view.MotionEvent.PointerCoords().apply { this.x = x; this.y = y }
            (page.binding.surfaceView.parent as ViewGroup).dispatchTouchEvent(
                android.view.MotionEvent.obtain(t, t + i * 20L, action, 1, arrayOf(finger), arrayOf(point), 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        idle()
    }

    /** A finger's fling to the right over the page opens the day before. */
    @Test
    fun swipeRightOpensTheDayBefore() {
        val (activity, page) = openDayPage()
        fling(page, 70f to 100f, 110f to 100f, 150f to 100f, 185f to 100f)
        assertEquals(today.minusDays(1), activity.shown<CalendarDayFragment>().currentDate)
        assertTrue(page.calendarDay.calendarStrokes.values.all { it.isEmpty() })
    }

    /** A fling up steps to the day's next page (its first note), a fling down back to the calendar page; the note pager's next and the toolbar's swipe down too. */
    @Test
    fun flingUpAndDownStepThroughTheDaysPages() {
        val key = today.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "#1"
        today { it.noteStrokes[key] = emptyList() }
        val (activity, page) = openDayPage()
        fling(page, 100f to 185f, 100f to 150f, 100f to 110f, 100f to 70f)
        val note = activity.shown<CalendarDayFragment>()
        assertEquals(key to "2 / 2", note.notePage to note.binding.notePagerLabel.text.toString())
        fling(note, 100f to 70f, 100f to 110f, 100f to 150f, 100f to 185f)
        assertEquals("default", activity.shown<CalendarDayFragment>().notePage ?: "default")
        assertEquals(today, activity.shown<CalendarDayFragment>().currentDate)
        activity.shown<CalendarDayFragment>().binding.notePagerNext.performClick()
        idle()
        assertEquals(key, activity.shown<CalendarDayFragment>().notePage)
        activity.shown<CalendarDayFragment>().binding.toolbarDrawing.toolbarSwipeDown.performClick()
        idle()
        assertEquals("default", activity.shown<CalendarDayFragment>().notePage ?: "default")
    }

    /** The day page downloads the day's forecast for the set place and draws its hourly line in the weather strip. */
    @Test
    fun dayPageShowsTheDownloadedWeather() {
        val weather = openmeteo.OpenMeteoServer()
        try {
            mainPrefs().edit().putString("weather_url", weather.url).putString("weather_lat", "52.5").putString("weather_lon", "13.4").commit()
            val (_, page) = openDayPage()
            val strip = { (page.binding.templateImageView.drawable as android.graphics.drawable.BitmapDrawable).bitmap }
            until("the weather line") { (727..1348 step 3).any { x -> (655..679).any { y -> strip().getPixel(x, y) != android.graphics.Color.WHITE } } }
            assertEquals("52.5" to today.toString(), weather.queries.single().let { it["latitude"] to it["start_date"] })
        } finally {
            weather.close()
        }
    }

    /** Apps, Stars in the intake: the kind chosen lists the day's grams starred under it; one tapped graduates to its own Pickings page. */
    @Test
    fun starsOfAScopeListed() {
        today {
            it.imageElements += ImageElement(x = 0f, y = 0f, width = 10f, height = 10f, data = "", page = "intake", intakeKind = "read", mediaTitle = "Essay on moss")
            it.imageElements += ImageElement(x = 0f, y = 0f, width = 10f, height = 10f, data = "", page = "intake", intakeKind = "watch", mediaTitle = "Film")
            it.imageElements += ImageElement(x = 0f, y = 0f, width = 10f, height = 10f, data = "", page = "0", intakeKind = "read", mediaTitle = "Note gram")
        }
        val (_, page) = openDayPage()
        page.binding.goAppsButton.performClick()
        pickRow("Stars in the intake")
        pickRow("Read")
        val list = all(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<android.widget.ListView>().single()
        assertEquals(listOf("Essay on moss"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // A star tapped goes onto a Pickings page of its own, which opens; the intake copy says where it went.
        pickRow("Essay on moss")
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        until { page.notePage?.startsWith("pickings") == true }
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals("Essay on moss", PickingsStore.nameOf(ctx, today, page.notePage!!))
        val stored = CalendarDayService.create(ctx).load(LedgerPaths.documentsRoot(ctx), today, null, Locale.US)
        assertEquals(page.notePage, stored.imageElements.single { it.mediaTitle == "Essay on moss" }.graduatedTo)
    }

    /** Settings' Google Calendar: Connect says whether the named device calendar can be read; the day page draws its events at their hours. */
    @Test
    fun deviceCalendarEventsDrawnAtTheirHours() {
        val calendar = DeviceCalendar.install().apply { addCalendar(3, "team@example.org") }
        fun at(hour: Int) = today.atTime(hour, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        calendar.addEvent(3, 1, "Standup", at(9), at(10))
        calendar.addEvent(3, 2, "Dentist", at(14), at(15))
        calendar.addEvent(3, 3, "Night train", at(2), at(3))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR)
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.System.TIME_12_24, "24")
        val settings = startScreen(R.id.action_to_settings).shown<CalendarSettingsFragment>().binding
        settings.gcalEnableSwitch.performClick()
        settings.gcalIdInput.setText("nobody@example.org")
        settings.gcalConnectButton.performClick()
        assertEquals("Connect failed: that calendar can't be read", ShadowToast.getTextOfLatestToast())
        settings.gcalIdInput.setText("team@example.org")
        settings.gcalConnectButton.performClick()
        assertEquals("Calendar connected", ShadowToast.getTextOfLatestToast())

        val (_, page) = openDayPage()
        val drawn = mutableListOf<Pair<String, Float>>()
        val canvas = object : android.graphics.Canvas(Bitmap.createBitmap(1404, 1872, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: android.graphics.Paint) { drawn += text to y }
            override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: android.graphics.Paint) { drawn += text.substring(start, end) to y }
        }
        CalendarDayPage.drawPage(page.requireContext(), canvas, page.calendarDay, page.calendarDay.events, recordHits = false)
        // Each title sits in the row its hour's label (24-hour clock) is drawn under.
        fun y(text: String) = drawn.first { it.first == text }.second
        assertTrue(drawn.toString(), y("09") - y("Standup") in 0f..50f && y("14") - y("Dentist") in 0f..50f)
        // One before the grid's first hour is named in the title bar.
        assertTrue(drawn.toString(), drawn.any { it.first == "Night train" && it.second < y("Standup") })
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
