/*
 * Tests the reader on comics and PDFs. A CBZ built by writeCbz in a series folder is opened from
 * its shelf tile, and page images, balloon close-ups, text capture onto today's notes, saving to
 * Pictures and placing a page on today's page are checked through the fragment's serve and the
 * calendar day it writes. Other tests bind the series to locally served trackers (Suwayomi, Komga,
 * Comic Vine and Metron) and check what turning to the next page reports. Pages are drawn pixel by
 * pixel, so what the reader finds on them is known in advance.
 */
package com.talmetec.plugin.reader.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.plugin.calendar.ot.GramDestinations
import com.talmetec.plugin.reader.nw.ComicTrackers
import com.talmetec.plugin.reader.nw.TrackerBridge
import com.talmetec.plugin.calendar.ui.SiteWebFragment
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.testing.useClaude
import com.talmetec.testing.ShadowPdfRenderer
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import komga.KomgaServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import suwayomi.SuwayomiServer
import java.io.File
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ComicReaderTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** A white page with an upright bar and a square ring inked on it. */
    private fun page(): Bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // An upright bar 10 px wide and 60 px tall, at x 40 to 49, y 100 to 159.
        for (y in 100 until 160) for (x in 40 until 50) setPixel(x, y, Color.BLACK)
        // A square 50 by 50 at x 95 to 144, y 105 to 154, inked only outside the inner square x
        // 101 to 138, y 111 to 148, so the ring is 6 px thick on every side.
        for (y in 105 until 155) for (x in 95 until 145) if (x < 101 || x >= 139 || y < 111 || y >= 149) setPixel(x, y, Color.BLACK)
    }

    private fun blank(): Bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /** Puts chapter 3 of "Moon Cat" (two pages) in its series folder on the shelf and opens it from its tile. */
    private fun reader(vararg pages: Bitmap = arrayOf(page(), blank())): ReaderFragment {
        // The book sits in a Moon Cat folder under the shelf root; its file name without .cbz is
        // the title the tests expect.
        writeCbz(File(BookshelfSource.root(app), "Moon Cat/Moon Cat Ch.3.cbz"), *pages)
        val activity = startScreen(R.id.action_to_bookshelf)
        val shelf = activity.shown<BookshelfFragment>()
        until { shelf.binding.shelfColumn.findViewWithTag<View>("Moon Cat Ch.3.cbz") != null }
        shelf.binding.shelfColumn.findViewWithTag<View>("Moon Cat Ch.3.cbz").performClick()
        until { activity.shown<Any>() is ReaderFragment && activity.shown<ReaderFragment>().bookReady }
        return activity.shown()
    }

    private fun ReaderFragment.serveText(url: String) = serve(Uri.parse(url))!!.data.readBytes().toString(Charsets.UTF_8)
    /**
     * The last URL the reader's WebView loaded, fetched through serve, gives the HTML around the
     * current page image.
     */
    private fun ReaderFragment.page() = serveText(shadowOf(binding.readerWeb).lastLoadedUrl)

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun pick(label: String) {
        // Rows match by prefix, so a label may leave off whatever the row adds after it.
        until("row $label") { (shadowOf(dialog()).view as? ListView)?.let { l -> (0 until l.adapter.count).any { l.adapter.getItem(it).toString().startsWith(label) } } == true }
        val list = shadowOf(dialog()).view as ListView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(label) }
        list.performItemClick(null, i, i.toLong())
    }

    private fun ReaderFragment.menu(label: String) { binding.gotoButton.performClick(); pick(label) }

    private fun toast(text: String) = until("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Today's calendar day as the reader itself loads it, where captures and grams land.
     */
    private fun ReaderFragment.today() = calendarDayService.load(documentsRoot(), LocalDate.now(), null, Locale.getDefault())

    @Test
    fun aCbzOpensAtItsFirstPageAndTurnsToTheNext() {
        val reader = reader()
        assertEquals("Moon Cat Ch.3", reader.bookTitle)
        assertTrue(reader.page().contains("<img src=\"/page/0\""))
        // The image served for page 0 must decode back to exactly the drawn page, pixel for pixel.
        assertTrue(android.graphics.BitmapFactory.decodeStream(reader.serve(Uri.parse("https://ledger.reader/page/0"))!!.data).sameAs(page()))
        reader.binding.nextButton.performClick()
        assertTrue(reader.page().contains("<img src=\"/page/1\""))
    }

    /**
     * PdfRenderer is replaced by the project's ShadowPdfRenderer and its page shadow for the PDF
     * written by writePdf.
     */
    @Test
    @Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class])
    fun aPdfOpensAtItsFirstPageDrawnToItsSizeAndTurnsToTheNext() {
        writePdf(File(BookshelfSource.root(app), "Star Map.pdf"), "Page one", "Page two")
        val activity = startScreen(R.id.action_to_bookshelf)
        until { activity.shown<BookshelfFragment>().binding.shelfColumn.findViewWithTag<View>("Star Map.pdf") != null }
        activity.shown<BookshelfFragment>().binding.shelfColumn.findViewWithTag<View>("Star Map.pdf").performClick()
        until { activity.shown<Any>() is ReaderFragment && activity.shown<ReaderFragment>().bookReady }
        val reader = activity.shown<ReaderFragment>()
        assertEquals(2, reader.comic!!.pages.size)
        assertTrue(reader.page().contains("<img src=\"/page/0\""))
        val first = android.graphics.BitmapFactory.decodeStream(reader.serve(Uri.parse("https://ledger.reader/page/0"))!!.data)
        // The rendered first page's width and height must match exactly.
        assertEquals("1404 × 1872", "${first.width} × ${first.height}")
        reader.binding.nextButton.performClick()
        assertTrue(reader.page().contains("<img src=\"/page/1\""))
    }

    /** A grey page with a white oval balloon (120 × 70 px) holding a word's bar. */
    private fun balloonPage(): Bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.GRAY)
        // An ellipse centred at 99.5, 99.5 with semi-axes 60 (3600 = 60²) and 35 (1225 = 35²),
        // filling x 40 to 159 and y 65 to 134: 120 by 70 pixels.
        for (y in 65 until 135) for (x in 40 until 160) if ((x - 99.5) * (x - 99.5) / 3600 + (y - 99.5) * (y - 99.5) / 1225 <= 1) setPixel(x, y, Color.WHITE)
        // A 4 by 20 px bar inside the balloon, at x 95 to 98, y 90 to 109.
        for (y in 90 until 110) for (x in 95 until 99) setPixel(x, y, Color.BLACK)
    }

    @Test
    fun theBalloonIndexFindsTheBalloonAndShowsItCloseUp() {
        val reader = reader(balloonPage(), blank())
        // The balloon index is built asynchronously; its JSON carries done once it is finished,
        // and Next balloon is only tried after that.
        until("balloon index") { reader.balloons?.let { org.json.JSONObject(it).optBoolean("done") } == true }
        reader.menu("Next balloon")
        assertTrue(reader.page().contains("<img src=\"/page/0?balloon=0\""))
        val close = android.graphics.BitmapFactory.decodeStream(reader.serve(Uri.parse("https://ledger.reader/page/0?balloon=0"))!!.data)
        // The close-up may be 5 px either way of the 120 by 70 balloon.
        assertTrue("${close.width} × ${close.height}", close.width in 115..125 && close.height in 65..75)
    }

    @Test
    fun panelCaptureFilesThePageTextOnTodaysNotes() {
        val reader = reader()
        reader.binding.highlightButton.performClick()
        toast("Page text on today's Notes")
        // Exactly one element must be filed, compared as page|cardText|sourceLabel.
        assertEquals(listOf("0|1o|Moon Cat Ch.3"), reader.today().imageElements.map { "${it.page}|${it.cardText}|${it.sourceLabel}" })
    }

    @Test
    fun withAModelKeyThePageTextIsReadByTheVisionModel() = llm.LlmServer().use { model ->
        useClaude(model, AiCreds.defaultModel(AiCreds.CLAUDE))
        // Lettering drawn by the JDK (Robolectric draws no glyphs), carried over into a page.
        val drawn = java.awt.image.BufferedImage(400, 200, java.awt.image.BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().run { color = java.awt.Color.WHITE; fillRect(0, 0, 400, 200); color = java.awt.Color.BLACK
                font = java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 48); drawString("MOON CAT", 30, 120) }
        }
        // getRGB returns the AWT image's pixels as ARGB ints, row by row with a stride of 400,
        // which is the layout Bitmap.createBitmap reads.
        val reader = reader(Bitmap.createBitmap(drawn.getRGB(0, 0, 400, 200, null, 0, 400), 400, 200, Bitmap.Config.ARGB_8888), blank())
        reader.binding.highlightButton.performClick()
        toast("Page text on today's Notes")
        // The filed card text must be the lettering, read through the local model server set up by
        // useClaude.
        assertEquals(listOf("MOON CAT"), reader.today().imageElements.map { it.cardText })
    }

    @Test
    fun aPageIsSavedToPictures() {
        val reader = reader()
        reader.menu("Save this page to Pictures")
        toast("Saved to Pictures/Ledger")
        // The last insert into the content resolver is the saved image, going to external images
        // as p1, with pages numbered from 1.
        val saved = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("Moon Cat Ch.3 p1.png", saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
    }

    @Test
    fun aPageGoesOnTodaysPageAsAGram() {
        val reader = reader()
        reader.menu("This page onto today's page")
        toast("Pick on today's page")
        // Placing the page adds an element on the page named default, labelled with the book and
        // page number.
        assertTrue(reader.today().imageElements.any { it.page == "default" && it.sourceLabel == "Moon Cat Ch.3 · p. 1" })
    }

    /** A Suwayomi server knowing the series in a source, with AniList signed in and knowing it too. */
    private fun suwayomi() = SuwayomiServer().apply {
        // One source, one series with chapters 1 to 3, and an AniList tracker whose remote entry
        // matches the series with 12 chapters.
        sources.add(SuwayomiServer.Source("11", "MangaDex", "en"))
        mangas.add(SuwayomiServer.Manga(7, "Moon Cat", "11", listOf("Ch. 1" to 1f, "Ch. 2" to 2f, "Ch. 3" to 3f)))
        trackers.add(SuwayomiServer.Tracker(1, "AniList"))
        remotes.add(SuwayomiServer.Remote(1, "a42", "Moon Cat", 12))
    }

    @Test
    fun aSuwayomiTrackerIsBoundAndTheChapterReadIsPushed() = suwayomi().use { srv ->
        val reader = reader()
        reader.binding.settingsButton.performClick()
        pick("Trackers…")
        val fields = ((shadowOf(dialog()).view as ScrollView).getChildAt(0) as LinearLayout)
        listOf(srv.url, "reader", "secret").forEachIndexed { i, v -> (fields.getChildAt(i) as EditText).setText(v) }
        // The neutral button moves on from the server fields to the tracker list, where the next
        // pick chooses a tracker by name.
        dialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        pick("○ AniList")
        val login = shadowOf(dialog()).view as LinearLayout
        (login.getChildAt(0) as EditText).setText("ann"); (login.getChildAt(1) as EditText).setText("pw")
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        toast("Signed in to AniList")
        reader.menu("Track this series…")
        pick("AniList")
        pick("Moon Cat · 12 ch.")
        toast("Moon Cat is tracked on AniList")
        // Binding creates one tracking record on the server for the series' manga id, 7.
        assertEquals(7, srv.records.single().mangaId)
        reader.binding.nextButton.performClick()
        toast("📈 AniList · Moon Cat · #3")
        // After next, the record's last chapter read must be 3, the chapter this file holds.
        assertEquals(3.0, srv.records.single().lastChapterRead, 0.0)
        reader.menu("Track this series…")
        pick("Stop tracking on AniList")
        toast("Moon Cat is no longer tracked on AniList")
        assertTrue(srv.records.isEmpty())
    }

    @Test
    fun aTrackerWithAWebSignInOpensItInTheBrowserAndItsRedirectSignsIn() = suwayomi().use { srv ->
        srv.trackers.add(SuwayomiServer.Tracker(2, "MyAnimeList", authUrl = "${srv.url}/oauth/mal"))
        // The server details are set directly through TrackerBridge, so the Trackers dialog needs
        // no typing before its neutral button.
        TrackerBridge.setServer(app, srv.url, "reader", "secret")
        val reader = reader()
        reader.binding.settingsButton.performClick()
        pick("Trackers…")
        dialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        pick("○ MyAnimeList")
        val activity = reader.requireActivity() as com.talmetec.ui.main.MainActivity
        until { activity.shown<Any>() is SiteWebFragment }
        // While the browser sign-in is open, the pending login holds the tracker's id, 2; it is 0
        // once the redirect is handled.
        assertEquals(2, TrackerBridge.pendingLogin(app))
        val web = activity.shown<SiteWebFragment>().binding.siteWebView
        assertEquals("${srv.url}/oauth/mal", shadowOf(web).lastLoadedUrl)
        // The provider sends the browser back to Suwayomi's callback page.
        val back = object : android.webkit.WebResourceRequest {
            // The token arrives in the URL fragment of Suwayomi's callback page.
            override fun getUrl() = Uri.parse("https://suwayomi.org/tracker-oauth#access_token=t1")
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client must take over this redirect rather than load it, and the tracker must then
        // show as signed in on the server.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back))
        toast("📈 Tracker signed in")
        assertTrue(srv.trackers.single { it.id == 2 }.loggedIn)
        assertEquals(0, TrackerBridge.pendingLogin(app))
    }

    @Test
    fun komgaMarksTheChapterReadOnTheServer() = KomgaServer().use { srv ->
        srv.series.add(KomgaServer.Series("s1", "Moon Cat", "Night Press", listOf(KomgaServer.Book("b2", "Moon Cat Ch.2", 2f), KomgaServer.Book("b3", "Moon Cat Ch.3", 3f))))
        // The Komga details are set directly, so tracking needs no settings dialog.
        ComicTrackers.setKomga(app, srv.url, "reader", "secret")
        val reader = reader()
        reader.menu("Track this series…")
        pick("Komga")
        pick("Moon Cat · Night Press · 2 books")
        reader.binding.nextButton.performClick()
        toast("📈 Komga · Moon Cat · #3 read")
        // Only book b3, whose number 3 matches the open chapter, gets read progress, and it is
        // marked completed.
        assertEquals(setOf("b3"), srv.readProgress.keys)
        assertTrue(srv.readProgress.getValue("b3").getBoolean("completed"))
    }

    @Test
    fun comicVineAndMetronAreSearchedAtTheirSetAddressesAndTheChapterReadIsKeptHere() = comicvine.ComicVineServer().use { cv -> metron.MetronServer().use { mt ->
        cv.volumes.add(comicvine.ComicVineServer.Volume(4, "Moon Cat", "Night Press", "2019", 12))
        mt.series.add(metron.MetronServer.Series(9, "Moon Cat", 2019, 12))
        val reader = reader()
        reader.binding.settingsButton.performClick()
        pick("Trackers…")
        val fields = ((shadowOf(dialog()).view as ScrollView).getChildAt(0) as LinearLayout)
        // Field indices 6 to 10 take the Comic Vine key and URL, a user, a password and the Metron
        // URL.
        mapOf(6 to cv.key, 7 to cv.url, 8 to "reader", 9 to "secret", 10 to mt.url).forEach { (i, v) -> (fields.getChildAt(i) as EditText).setText(v) }
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        reader.menu("Track this series…")
        pick("Comic Vine")
        pick("Moon Cat · Night Press · 2019 · 12 issues")
        reader.menu("Track this series…")
        pick("Metron")
        pick("Moon Cat · 2019 · 12 issues")
        reader.binding.nextButton.performClick()
        toast("📈 Metron · Moon Cat · #3/12")
        // Comic Vine was searched once, by series title; the chapter read is kept on the device in
        // TrackerStore, bound under the series name.
        assertEquals(listOf("Moon Cat"), cv.queries)
        assertEquals(3f, com.talmetec.plugin.reader.nw.TrackerStore.bound(app, "Moon Cat")!!.lastChapter)
    } }

    @Test
    fun aSuwayomiSeriesIsQueuedForDownloadFromTheShelf() = suwayomi().use { srv ->
        com.talmetec.plugin.reader.nw.TrackerBridge.setServer(app, srv.url, "reader", "secret")
        val shelf = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
        shelf.binding.gotoButton.performClick()
        pick("Suwayomi sources…")
        pick("MangaDex (en)")
        pick("Moon Cat")
        pick("Download 3 chapters")
        toast("3 chapters of Moon Cat queued")
        // Three downloads are queued, one per chapter, and the manga is added to the server's
        // library.
        assertEquals(listOf(7000, 7001, 7002), srv.downloads)
        assertTrue(srv.mangas.single().inLibrary)
    }

    @Test
    fun theSeriesCardShowsWhatSuwayomiKnows() = suwayomi().use { srv ->
        com.talmetec.plugin.reader.nw.TrackerBridge.setServer(app, srv.url, "reader", "secret")
        val reader = reader()
        reader.menu("Series info")
        // The series card is an AlertDialog titled with the series name, built from what the
        // server returns.
        until { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == "Moon Cat" } == true }
    }
}
