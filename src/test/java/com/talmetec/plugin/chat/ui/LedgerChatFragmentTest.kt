/*
 * Tests the ledger chat screen against a local LLM server, going through the real settings
 * controls, tool calls and citations. open points a provider at the server and saves a key through
 * the settings panel. ask types a question and waits for the transcript to gain two views, the
 * question and the answer. The questions here start with search_ledger, and the answers quote
 * matches from day files, the feed log or shelf books, depending on scope. The server's recorded
 * requests let tests check the tool format sent for each provider.
 */
package com.talmetec.plugin.chat.ui

import android.content.DialogInterface
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talmetec.R
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.ui.CalendarDayFragment
import com.talmetec.plugin.calendar.ui.LedgerScreens
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.MediaLogStore
import com.talmetec.plugin.calendar.ot.PickingsStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import com.talmetec.plugin.chat.nw.ToolRegistry
import com.talmetec.plugin.reader.ui.BookshelfSource
import com.talmetec.plugin.reader.ui.writeEpub
import java.io.File
import com.talmetec.testing.idle
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import java.time.LocalDate
import llm.LlmServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LedgerChatFragmentTest {
    private val llm = LlmServer()

    @After
    fun stop() = llm.close()

    /**
     * Only the URL goes into preferences directly. The provider and key go through the settings
     * controls, so the screen's own save path is exercised. key defaults to the one the server
     * accepts.
     */
    private fun open(provider: String = AiCreds.CLAUDE, key: String = llm.key): LedgerChatFragment {
        mainPrefs().edit().putString(AiCreds.urlKey(provider), llm.url).commit()
        val activity = startScreen(R.id.action_to_ledger_chat)
        val f = activity.shown<LedgerChatFragment>()
        f.binding.settingsToggle.performClick()
        (if (provider == AiCreds.OPENAI) f.binding.providerOpenai else f.binding.providerClaude).performClick()
        f.binding.apiKeyEdit.setText(key)
        f.binding.saveKeyButton.performClick()
        return f
    }

    /**
     * Counts the transcript children before asking, so it works for any turn: the answer is the
     * second view added, at index turns + 1.
     */
    private fun ask(f: LedgerChatFragment, question: String): String {
        val turns = f.binding.transcript.childCount
        f.binding.questionEdit.setText(question)
        f.binding.askButton.performClick()
        until { f.binding.transcript.childCount == turns + 2 }
        return (f.binding.transcript.getChildAt(turns + 1) as TextView).text.toString()
    }

    /**
     * Returns the view and all its descendants depth-first, the view itself first.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Collects every view of type T in the dialog's window in depth-first order, so index 0 is the
     * first one in the tree.
     */
    private inline fun <reified T> views(d: AlertDialog): List<T> = all(d.window!!.decorView).filterIsInstance<T>()

    @Test
    fun answersFromTwoDayFilesWithACitationThatOpensItsDay() {
        val f = open()
        val activity = f.requireActivity() as com.talmetec.ui.main.MainActivity
        val a = LocalDate.of(2026, 5, 4)
        val b = LocalDate.of(2026, 6, 1)
        // With no pageKey the text sits on the day page; "chores" puts the second text on a note
        // page, and the citation label shows that.
        LedgerScreens.writeDay(activity, a) { textElements.add(TextElement(x = 0f, y = 0f, text = "Roses bloom along the garden wall")) }
        LedgerScreens.writeDay(activity, b) { textElements.add(TextElement(x = 0f, y = 0f, text = "The garden needs water daily", pageKey = "chores")) }
        // The kettle day does not mention the garden, so its absence from the tool result shows
        // that only matching entries are sent back.
        LedgerScreens.writeDay(activity, b.plusDays(1)) { textElements.add(TextElement(x = 0f, y = 0f, text = "Bought a kettle")) }
        val answer = ask(f, "search_ledger garden")
        assertTrue(answer, "[2026-05-04 · day page] Roses bloom along the garden wall" in answer)
        assertTrue(answer, "[2026-06-01 · note chores] The garden needs water daily" in answer)
        // The tool was offered in Anthropic's schema, run, and its result sent back with the call's id.
        val first = llm.requests[0].getJSONArray("tools").getJSONObject(0)
        assertEquals("query", first.getJSONObject("input_schema").getJSONArray("required").getString(0))
        // In this message format the tool_result block belongs to the third message, after the
        // user question and the assistant's tool call.
        val back = llm.requests[1].getJSONArray("messages").getJSONObject(2).getJSONArray("content").getJSONObject(0)
        assertEquals("tool_result", back.getString("type"))
        assertTrue("kettle" !in back.getString("content"))
        // Tapping the note citation opens that day at its note page.
        val view = f.binding.transcript.getChildAt(1) as TextView
        // Picks the LinkSpan whose covered text contains "note chores", skipping the day-page
        // citation.
        val link = (view.text as Spanned).getSpans(0, view.text.length, LinkSpan::class.java)
            .first { "note chores" in view.text.substring((view.text as Spanned).getSpanStart(it), (view.text as Spanned).getSpanEnd(it)) }
        link.onClick(view)
        // Runs the navigation that the click posts, so the shown fragment can be looked up.
        idle()
        val day = activity.shown<CalendarDayFragment>()
        assertEquals(b, day.currentDate)
        assertEquals("chores", day.notePage)
        // The day page reads the key Ask saved.
        assertEquals(Triple(AiCreds.CLAUDE, llm.key, AiCreds.defaultModel(AiCreds.CLAUDE)), day.aiCreds())
    }

    @Test
    fun aPersonaIsSavedAndUsedWithOpenAiTools() {
        // With this provider the system prompt goes first in messages, and tools are wrapped as
        // function definitions.
        val f = open(AiCreds.OPENAI)
        f.binding.personaButton.performClick()
        idle()
        // Item 0 of the persona list opens the editor; its first two fields take the name and the
        // instructions.
        views<ListView>(ShadowDialog.getLatestDialog() as AlertDialog)[0].performItemClick(null, 0, 0)
        idle()
        val editor = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = views<EditText>(editor)
        fields[0].setText("Gardener")
        fields[1].setText("Answer as a gardener would.")
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        ask(f, "What grows here?")
        val sent = llm.requests.last()
        val system = sent.getJSONArray("messages").getJSONObject(0)
        assertEquals("system", system.getString("role"))
        // startsWith rather than equals, because the persona text comes first and more system text
        // may follow it.
        assertTrue(system.getString("content").startsWith("Answer as a gardener would."))
        val tool = sent.getJSONArray("tools").getJSONObject(0)
        assertEquals("function", tool.getString("type"))
        assertEquals("search_ledger", tool.getJSONObject("function").getString("name"))
        assertTrue(tool.getJSONObject("function").getJSONObject("parameters").has("properties"))
    }

    /**
     * An article read from a feed is found under the Feed scope, asked from a preset question; the answer is spoken,
     * shown again from History and saved as a note and to the feeds' Pickings.
     */
    @Test
    fun aFeedAnswerAskedFromAPresetIsSpokenKeptInHistoryAndSaved() {
        val f = open()
        // Logs a read feed item whose title and feed name the Feed-scope answer must cite.
        MediaLogStore.record(f.requireContext(), "https://example.org/moss", "read", "Moss on north walls", "Garden feed", "https://example.org/moss", 7L)
        f.binding.scopeFeed.performClick()
        // With the speaker on, the answer goes to TextToSpeech, where it is checked below as the
        // last spoken text.
        f.binding.speakerToggle.performClick()
        // Tapping the first, still empty preset slot opens an editor; the two fields take the
        // label and the question.
        f.binding.presetRow.getChildAt(0).performClick()
        idle()
        val editor = ShadowDialog.getLatestDialog() as AlertDialog
        views<EditText>(editor).zip(listOf("Moss", "search_ledger moss")).forEach { (field, text) -> field.setText(text) }
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val preset = f.binding.presetRow.getChildAt(0) as TextView
        assertEquals("Moss", preset.text.toString())
        preset.performClick()
        // The transcript started empty, so the answer is at index 1.
        until { f.binding.transcript.childCount == 2 }
        val answer = (f.binding.transcript.getChildAt(1) as TextView).text.toString()
        assertTrue(answer, "read: Moss on north walls] Moss on north walls — Garden feed" in answer)
        assertEquals(answer, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        f.binding.historyButton.performClick()
        idle()
        // Choosing the first History entry adds the pair again, so the same answer appears at
        // index 3.
        views<ListView>(ShadowDialog.getLatestDialog() as AlertDialog)[0].performItemClick(null, 0, 0)
        assertEquals(answer, (f.binding.transcript.getChildAt(3) as TextView).text.toString())
        f.binding.saveNoteButton.performClick()
        val ctx = f.requireContext()
        val today = { CalendarDayService.create(ctx).load(LedgerPaths.documentsRoot(ctx), LocalDate.now(), null, java.util.Locale.US) }
        // The note is saved asynchronously. Its text is "Q: " plus the question, a blank line,
        // then the answer.
        until { today().textElements.any { it.text == "Q: search_ledger moss\n\n$answer" } }
        f.binding.saveFeedButton.performClick()
        until { PickingsStore.listSaved(ctx, LocalDate.now()).any { it.name == "search_ledger moss" } }
        // single() also fails unless exactly one Pickings entry exists for today; its key names
        // the page the second note must sit on.
        val page = PickingsStore.listSaved(ctx, LocalDate.now()).single().key
        until { today().textElements.any { it.pageKey == page && it.text == "Q: search_ledger moss\n\n$answer" } }
    }

    /** Under the Books scope alone the shelf's EPUBs are the material: the answer quotes chapter 2's passage. */
    @Test
    fun theBooksScopeAnswersFromAShelfBooksChapter() {
        val f = open()
        // mkdirs makes sure the shelf directory exists before the book is written into it.
        val shelf = BookshelfSource.root(f.requireContext()).apply { mkdirs() }
        writeEpub(File(shelf, "herbs.epub"), "Kitchen Herbs", "Basil" to "Basil likes warm sun.", "Thyme" to "Thyme survives dry winters on stony ground.")
        // Planner is toggled off, leaving Books as the only scope searched.
        f.binding.scopePlanner.performClick()
        f.binding.scopeBooks.performClick()
        val answer = ask(f, "search_ledger thyme winters")
        assertTrue(answer, "[Kitchen Herbs · Thyme] Thyme survives dry winters on stony ground." in answer)
        // The Basil chapter holds neither query word, so its absence shows that matches are taken
        // per chapter.
        assertTrue(answer, "Basil" !in answer)
    }

    @Test
    fun aRefusedKeyIsShownAsTheScreensError() {
        val f = open(key = "wrong")
        // The server refuses any key but its own; the answer view shows the HTTP status and
        // message after a warning sign.
        assertEquals("⚠ HTTP 401: invalid x-api-key", ask(f, "anything new?"))
    }

    @Test
    fun anUnknownToolDoesNothing() {
        // Runs the registry with no tools and no screen, so an unknown name yields a message and
        // performs no action.
        assertEquals("Unknown tool \"erase\" — nothing was done.", ToolRegistry(emptyList()).execute("erase", JSONObject()))
    }
}
