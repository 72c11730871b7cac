/*
 * Imports EPUBs built by writeEpub onto the shelf the way the document picker would, then checks
 * the ReaderFragment that opens them. The checks cover chapter paging, the position kept across a
 * reopen, highlights and reading log entries written to today's calendar day, opening another
 * document from the reader, and which link taps leave the app. importAndOpen returns once the
 * reader reports bookReady. Page content is read back through the fragment's serve rather than by
 * rendering the WebView.
 */
package com.talmetec.plugin.reader.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.plugin.calendar.ot.GramDestinations
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.testing.idle
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BookshelfReaderTest {

    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * A two chapter book, so next and previous have somewhere to go; its file name is also the
     * tile's tag on the shelf.
     */
    private fun book() = writeEpub(File(app.cacheDir, "Two Tales.epub"), "Two Tales", "Opening" to "It begins here.", "Second" to "It goes on.")

    /**
     * Depth-first search of the view tree for the first view tagged with name; null when there is
     * none.
     */
    private fun tile(v: View, name: String): View? = when {
        v.tag == name -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { tile(v.getChildAt(it), name) }
        else -> null
    }

    /** Opens the shelf, puts [file] on it as the picker would, and opens it from its tile. */
    private fun importAndOpen(activity: MainActivity, file: File): ReaderFragment {
        val shelf = activity.shown<BookshelfFragment>()
        shelf.binding.gotoButton.performClick()
        // The goto menu's first row is clicked as the import entry; the assert below checks that
        // it started a document picker.
        val list = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).view as ListView
        list.performItemClick(null, 0, 0)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // The picker's result goes to the fragment directly with its request code, as the system
        // would deliver it.
        shelf.onActivityResult(BookshelfFragment.PICK_BOOK, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        until { tile(shelf.binding.shelfColumn, file.name) != null }
        tile(shelf.binding.shelfColumn, file.name)!!.performClick()
        // Opening is asynchronous, so the wait covers both the navigation to the reader and the
        // book being loaded.
        until { activity.shown<Any>() is ReaderFragment && (activity.shown<ReaderFragment>()).bookReady }
        return activity.shown()
    }

    private fun ReaderFragment.page(): String {
        val url = shadowOf(binding.readerWeb).lastLoadedUrl
        // Asks the fragment's own request handler for the last loaded URL, so the test sees the
        // chapter HTML the WebView would get.
        return serve(Uri.parse(url))!!.data.readBytes().toString(Charsets.UTF_8)
    }

    @Test
    fun anImportedBookShowsOnTheShelfAndOpensAtItsFirstChapter() {
        val reader = importAndOpen(startScreen(R.id.action_to_bookshelf), book())
        assertTrue(File(BookshelfSource.root(app), "Two Tales.epub").isFile)
        assertEquals("Two Tales", reader.bookTitle)
        assertTrue(reader.page().contains("It begins here."))
    }

    @Test
    fun nextChapterAndThePositionIsKeptAcrossAReopen() {
        val activity = startScreen(R.id.action_to_bookshelf)
        val reader = importAndOpen(activity, book())
        // After next, each control in the list below is clicked in turn and must leave the named
        // chapter showing; the tap zones step across the chapter boundary in both directions.
        reader.binding.nextButton.performClick()
        assertTrue(reader.page().contains("It goes on."))
        // Previous, and the tap zones turning back and on at a chapter's ends.
        listOf(reader.binding.prevButton to "It begins here.", reader.binding.readerTapRight to "It goes on.", reader.binding.readerTapLeft to "It begins here.",
            reader.binding.readerTapRight to "It goes on.").forEach { (control, text) -> control.performClick(); assertTrue(reader.page().contains(text)) }
        // Navigating back to the shelf and reopening the book must land on the second chapter, the
        // last one shown.
        activity.navigate(R.id.action_to_bookshelf)
        idle()
        val shelf = activity.shown<BookshelfFragment>()
        until { tile(shelf.binding.shelfColumn, "Two Tales.epub") != null }
        tile(shelf.binding.shelfColumn, "Two Tales.epub")!!.performClick()
        until { activity.shown<Any>() is ReaderFragment && activity.shown<ReaderFragment>().bookReady }
        assertTrue(activity.shown<ReaderFragment>().page().contains("It goes on."))
    }

    @Test
    fun aHighlightLandsOnTodaysNotes() {
        val reader = importAndOpen(startScreen(R.id.action_to_bookshelf), book())
        reader.binding.highlightButton.performClick()
        // The highlight button asks the page for its selection by JavaScript; the next line plays
        // the page's answer through the LedgerReader bridge.
        assertTrue(shadowOf(reader.binding.readerWeb).lastEvaluatedJavascript.contains("__ledgerHighlight"))
        // What the reader page answers with the selected passage.
        (shadowOf(reader.binding.readerWeb).getJavascriptInterface("LedgerReader") as ReaderFragment.Bridge).highlight("It begins here.")
        until { ShadowToast.getTextOfLatestToast() == "Highlight on today's Notes" }
        assertTrue(
            reader.calendarDayService.load(reader.documentsRoot(), LocalDate.now(), null, Locale.getDefault()).imageElements
                .any { it.page == GramDestinations.NOTES_PAGE && it.cardText == "It begins here." && it.sourceLabel == "Two Tales" })
    }

    @Test
    fun todayPutsTheBookAtItsChapterInTodaysReadingLog() {
        val reader = importAndOpen(startScreen(R.id.action_to_bookshelf), book())
        reader.binding.nextButton.performClick()
        reader.binding.todayButton.performClick()
        until { ShadowToast.getTextOfLatestToast() == "Two Tales is in today's reading log" }
        // After one next the current chapter is Second, which the log records as the location;
        // single also checks that only one event was written.
        val e = reader.calendarDayService.load(reader.documentsRoot(), LocalDate.now(), null, Locale.getDefault()).readingEvents.single()
        assertEquals(listOf(ReadingEvent.Kind.BOOK, "Two Tales", "Second"), listOf(e.kind, e.title, e.location))
    }

    @Test
    fun aDocumentPickedInTheReaderGoesOnTheShelfAndOpens() {
        val activity = startScreen(R.id.action_to_bookshelf)
        val reader = importAndOpen(activity, book())
        reader.binding.openButton.performClick()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
        val other = writeEpub(File(app.cacheDir, "Sea Story.epub"), "Sea Story", "Harbour" to "Boats.")
        // The picked document opens in the same reader and is also copied onto the shelf root, as
        // the last assert checks.
        reader.onActivityResult(ReaderFragment.PICK_DOCUMENT, Activity.RESULT_OK, Intent().setData(Uri.fromFile(other)))
        until { reader.bookTitle == "Sea Story" && reader.page().contains("Boats.") }
        assertTrue(File(BookshelfSource.root(app), "Sea Story.epub").isFile)
    }

    /**
     * A minimal main-frame GET request with a gesture, as a user's tap on a link would produce.
     */
    private fun tap(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aLinkOutOfTheBookOpensInTheBrowserAndOneInsideStays() {
        val activity = startScreen(R.id.action_to_bookshelf)
        val web = importAndOpen(activity, book()).binding.readerWeb
        // true means the client took over the load: a link outside the book goes to an external
        // activity, while a URL on the reader's own host returns false and loads in place.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, tap("http://localhost/notes")))
        assertEquals(Uri.parse("http://localhost/notes"), shadowOf(activity).nextStartedActivity.data)
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, tap("https://ledger.reader/book/OEBPS/c2.xhtml")))
    }
}
