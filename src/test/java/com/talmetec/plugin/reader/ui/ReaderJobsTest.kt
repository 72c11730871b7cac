/*
 * Robolectric tests that drive the reader screen through its menu dialogs: the chapter and shelf
 * finders, ledger search, an outline and writing prompts from a model served by LlmServer,
 * read-along against an AbsServer, and read aloud through text-to-speech. Each test writes EPUBs
 * into the bookshelf root, opens the first one from its shelf tile, and clicks the goto button to
 * open the menu. Helpers then find rows in the latest AlertDialog and click them. Two tests call
 * the pairing and ranking functions directly, without any screen. After each test, shared
 * read-along, playback and Audiobookshelf login state is cleared.
 */
package com.talmetec.plugin.reader.ui

import abs.AbsServer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.testing.useClaude
import com.talmetec.testing.shown
import llm.LlmServer
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import com.talmetec.ui.plugin.LedgerPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReaderJobsTest {

    /**
     * A getter, so each access fetches the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * These are called on their types rather than on instances, so their state would carry into
     * the next test unless it is cleared here.
     */
    @After
    fun stop() { ReadAlong.stop(); LedgerPlayer.stop(); Audiobookshelf.forget(app) }

    /**
     * The cast throws if no dialog is showing or the latest one is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun pick(label: String) {
        // until retries the check, so this also works for a dialog still being built or a list
        // that is filled after a server reply.
        until { (shadowOf(dialog()).view as? ListView)?.let { l -> (0 until l.adapter.count).any { l.adapter.getItem(it) == label } } == true }
        val list = shadowOf(dialog()).view as ListView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        // Clicks the row found by its label, with no view and with the position used as the id.
        list.performItemClick(null, i, i.toLong())
    }

    /** The finder shown now: its field and the texts of its rows. */
    private fun finder(): Pair<EditText, LinearLayout> = (shadowOf(dialog()).view as LinearLayout).let { v ->
        v.getChildAt(0) as EditText to (v.getChildAt(1) as ScrollView).getChildAt(0) as LinearLayout }

    /**
     * Every row child must be a TextView, or the cast throws.
     */
    private fun rows(v: ViewGroup) = (0 until v.childCount).map { (v.getChildAt(it) as TextView).text.toString() }

    /** Puts the books on the shelf, opens the first from its tile, and its reader's menu. */
    private fun reader(vararg books: Pair<String, Array<Pair<String, String>>>): ReaderFragment {
        // Creates the shelf root if needed and names each file after its title. The shelf tiles
        // are tagged with these file names.
        books.forEach { (t, ch) -> writeEpub(File(BookshelfSource.root(app).apply { mkdirs() }, "$t.epub"), t, *ch) }
        val activity = startScreen(R.id.action_to_bookshelf)
        val shelf = activity.shown<BookshelfFragment>()
        // The shelf fills in later, so the test waits for the first book's tile to appear before
        // clicking it.
        until { shelf.binding.shelfColumn.findViewWithTag<View>("${books[0].first}.epub") != null }
        shelf.binding.shelfColumn.findViewWithTag<View>("${books[0].first}.epub").performClick()
        // The fragment is used only once it is shown and reports bookReady.
        until { activity.shown<Any>() is ReaderFragment && activity.shown<ReaderFragment>().bookReady }
        // The goto button opens the menu dialog whose rows pick searches.
        return activity.shown<ReaderFragment>().apply { binding.gotoButton.performClick() }
    }

    private val twoTales = "Two Tales" to arrayOf("Opening" to "It begins here.", "Second" to "It goes on.")

    /**
     * Reads the HTML of the last URL loaded into the WebView through the fragment's own serve,
     * decoded as UTF-8. The !! fails the test if serve returns null.
     */
    private fun ReaderFragment.page(): String = serve(Uri.parse(shadowOf(binding.readerWeb).lastLoadedUrl))!!.data.readBytes().toString(Charsets.UTF_8)

    @Test
    fun theChapterFinderGoesToTheChapterTyped() {
        val reader = reader(twoTales)
        pick("Chapters…")
        val (field, rows) = finder()
        // Lower-case "sec" keeps "Second" and drops "Opening", so the filter ignores case.
        field.setText("sec")
        assertEquals(listOf("Second"), rows(rows))
        rows.getChildAt(0).performClick()
        until { reader.page().contains("It goes on.") }
    }

    @Test
    fun theShelfFinderOpensTheBookTyped() {
        val reader = reader(twoTales, "Sea Story" to arrayOf("Harbour" to "Boats."))
        pick("Books on the shelf…")
        // The shelf finder replaces the menu's list, so the test waits for a dialog whose view is
        // a LinearLayout.
        until { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).view is LinearLayout } == true }
        val (field, rows) = finder()
        field.setText("sea")
        assertEquals(listOf("Sea Story"), rows(rows))
        rows.getChildAt(0).performClick()
        // Both the title and the page content must switch to the second book.
        until { reader.bookTitle == "Sea Story" && reader.page().contains("Boats.") }
    }

    @Test
    fun theLedgerSearchShowsTheNotesHoldingTheWords() {
        val reader = reader(twoTales)
        val today = java.time.LocalDate.now()
        // Saves a note on today's day page before searching, so the search has something to find.
        reader.calendarDayService.save(reader.documentsRoot(), today, reader.calendarDayService.load(reader.documentsRoot(), today, null, java.util.Locale.US)
            .apply { textElements.add(com.talmetec.da.TextElement(x = 0f, y = 0f, text = "Roses bloom along the garden wall")) })
        pick("Search the ledger…")
        val (field, rows) = finder()
        field.setText("garden roses")
        // The search runs on the search action, and the words are typed in a different order from
        // the note.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        until { rows.childCount > 0 }
        // Each hit shows its source label, a newline, then the note text.
        assertEquals(listOf("day page\nRoses bloom along the garden wall"), rows(rows))
    }

    /** Opens the book with a language-model key saved, the model answering from [llm]. */
    private fun readerWithModel(llm: LlmServer): ReaderFragment {
        useClaude(llm, AiCreds.defaultModel(AiCreds.CLAUDE))
        return reader(twoTales)
    }

    private fun ReaderFragment.today() = calendarDayService.load(documentsRoot(), java.time.LocalDate.now(), null, java.util.Locale.getDefault())

    @Test
    fun anOutlineOfTheChapterLandsOnAFreshNotesPage() {
        LlmServer().use { llm ->
            val reader = readerWithModel(llm)
            pick("Outline this chapter")
            // The toast says page 1 while the element is stored under pageKey "0", so page keys
            // start from zero.
            until { ShadowToast.getTextOfLatestToast() == "Outline → today's Notes, page 1" }
            assertEquals("🗒 Essay outline · Two Tales", reader.today().textElements.first { it.pageKey == "0" }.text)
            // The outline takes exactly one model request.
            assertEquals(1, llm.requests.size)
        }
    }

    @Test
    fun aPickedWritingPromptLandsOnAFreshNotesPage() {
        LlmServer().use { llm ->
            val reader = readerWithModel(llm)
            pick("Writing prompts from this chapter")
            // Waits for both a filled list and the prompt title, because the prompt dialog
            // replaces the menu only after the model answers.
            until { (shadowOf(dialog()).view as? ListView)?.adapter?.count?.let { it > 0 } == true && shadowOf(dialog()).title == "Pick a writing prompt" }
            val prompt = (shadowOf(dialog()).view as ListView).adapter.getItem(0).toString()
            (shadowOf(dialog()).view as ListView).performItemClick(null, 0, 0)
            until { ShadowToast.getTextOfLatestToast() == "Prompt → today's Notes, page 1" }
            // The header comes first, then the chosen prompt, both on the same fresh page.
            assertEquals(listOf("✍ Writing prompt · Two Tales", prompt), reader.today().textElements.filter { it.pageKey == "0" }.map { it.text })
        }
    }

    @Test
    fun readAlongPairsTheBookAndFollowsTheNarration() {
        AbsServer().use { server ->
            server.addBook("Two Tales", "Ann Author", duration = 20.0, chapters = listOf("Opening", "Second"))
            Audiobookshelf.save(app, server.url, "reader", "secret", "")
            Audiobookshelf.login(app)
            // Registers the stream URL with ShadowMediaPlayer, giving it a 20 000 ms length, so
            // the shadow player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Audiobookshelf.streamUrl(app, "/s/item/li_1/audio.mp3")), ShadowMediaPlayer.MediaInfo(20_000, 0))
            val reader = reader(twoTales)
            pick("Read along with Audiobookshelf…")
            // Candidates are listed as title · author.
            pick("Two Tales · Ann Author")
            until { ShadowToast.getTextOfLatestToast() == "Reading along: Opening · 0 min" && LedgerPlayer.isPlaying }
            // The pairing is stored under the reader's key, holding the server's item id.
            assertEquals("li_1", ReadAlong.load(app, reader.readAlongKey())!!.absItemId)
            // Advances the main looper 12 of the 20 seconds; the test then expects the reader to
            // have followed the narration into section 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
            until { reader.currentSectionIndex == 1 && reader.page().contains("It goes on.") }
        }
    }

    @Test
    fun readAloudSpeaksTheChapterAndThePageMarksEachSentence() {
        val reader = reader(twoTales)
        pick("Read aloud")
        val web = reader.binding.readerWeb
        // The chapter shown again finishes loading: its client arms the sentence marks.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The speech engine used is the last TextToSpeech instance created, which is the one read
        // aloud made.
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS) // the platform's speech engine is ready
        // The h1 heading and the paragraph are spoken as separate utterances, in page order.
        until { speech.spokenTextList == listOf("Opening", "It begins here.") }
        // The page's follow hook is called with the sentence being spoken, so the page can mark
        // it.
        until { shadowOf(web).lastEvaluatedJavascript == "window.__ledgerFollow && window.__ledgerFollow(\"It begins here.\")" }
    }

    @Test
    fun audioChaptersPairByTitleElseByPlaceInReadingOrder() {
        // Section indexes follow list order.
        val toc = listOf("Prologue", "Chapter One: The Road", "Chapter Two", "Epilogue").mapIndexed { i, t -> ReadAlongPairing.TextChapter(t, "c$i.xhtml", i) }
        // Audio chapter i runs from i·10 s to i·10+10 s.
        val audio = listOf("Opening credits", "1 - The Road", "Track 3", "Epilogue").mapIndexed { i, t -> ReadAlongPairing.AudioChapter(i, i * 10.0, i * 10.0 + 10, t) }
        // "The Road" pairs by title, "Epilogue" pairs exactly, and "Prologue" and "Chapter Two"
        // pair by place, so the result is 0 to 3 in order.
        assertEquals(listOf(0, 1, 2, 3), ReadAlongPairing.match(toc, audio).map { it.sectionIndex })
    }

    @Test
    fun readAlongCandidatesRankByTitleLikenessWithBonusesForTheWholeTitleAndTheAuthor() {
        // Only the title and author matter here; the other fields are filler.
        fun item(title: String, author: String) = Audiobookshelf.Item(title, "book", title, author, "", 0.0, true, "", 0)
        val items = listOf(item("Day Train", "Ann Author"), item("Nightly Trainers", "Cy"), item("Night Train (Unabridged)", "Cy"), item("The Night Train", "Ann Author"))
        // The exact title with the matching author ranks first. "Day Train" shares a word and the
        // author. "Nightly Trainers" matches whole words of neither and ranks last.
        assertEquals(listOf("The Night Train", "Night Train (Unabridged)", "Day Train", "Nightly Trainers"),
            ReadAlong.rank(items, "The Night Train", "Ann Author").map { it.title })
    }
}
