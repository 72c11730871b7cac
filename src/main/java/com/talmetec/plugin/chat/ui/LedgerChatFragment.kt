/*
 * A screen that asks an AI provider questions about chosen sections of the user's material and
 * shows the answers as a transcript whose citations are links. onViewCreated fills the key
 * settings from AiCreds and wires each button. It can also place a question or a passage taken
 * from the fragment's arguments. ask reads the scope boxes and the stored credentials, then runs
 * askOutcome on the IO dispatcher with a copy of history and the current passage. Back on the main
 * thread, a successful answer goes into history and the transcript, and is spoken while the
 * speaker is on. The newest history pair is what both save buttons write; presets and personas
 * come from PresetStore and PersonaStore and are edited through NamedPromptEditor.
 */
package com.talmetec.plugin.chat.ui

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentLedgerChatBinding
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.CitationLinks
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.feeds.ui.writeTextOntoNote
import java.time.LocalDate
import com.talmetec.plugin.chat.da.Section
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.calendar.ot.AskBridge
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.plugin.chat.nw.NotebotLoop
import com.talmetec.plugin.chat.nw.PersonaStore
import com.talmetec.plugin.chat.nw.PresetStore
import com.talmetec.plugin.calendar.ot.PickingsStore
import android.widget.Button
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Hilt base class injects the three services below in onAttach, so they can be used only from
 * then on, which is before onViewCreated runs.
 */
@AndroidEntryPoint
class LedgerChatFragment @Inject constructor() : Hilt_LedgerChatFragment() {

    @Inject
    lateinit var corpusService: LedgerCorpusService

    @Inject
    lateinit var chatService: LedgerChatService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    /**
     * The layout id given to the base class; onViewCreated binds FragmentLedgerChatBinding onto
     * the created view, so the two must match.
     */
    override val view: Int = R.layout.fragment_ledger_chat

    /**
     * Set in onViewCreated. Every handler below reaches its views through it, and reading it
     * before then throws.
     */
    lateinit var binding: FragmentLedgerChatBinding

    /** The questions asked and the answers given, oldest first. */
    val history = mutableListOf<Pair<String, String>>()

    /** The recorder and file of a question being dictated; null while none is. */
    internal var dictation: Pair<android.media.MediaRecorder, java.io.File>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLedgerChatBinding.bind(view)
        // Stored credentials split into provider, key and model. Any provider other than OPENAI
        // checks the Claude button. With nothing stored, the fields stay as the layout has them.
        AiCreds.get(requireContext())?.let { (provider, key, model) ->
            binding.providerGroup.check(if (provider == AiCreds.OPENAI) binding.providerOpenai.id else binding.providerClaude.id)
            binding.apiKeyEdit.setText(key)
            binding.modelEdit.setText(model)
        }
        binding.settingsToggle.setOnClickListener {
            binding.settingsPanel.visibility = if (binding.settingsPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.saveKeyButton.setOnClickListener { saveCreds() }
        binding.personaButton.setOnClickListener { choosePersona() }
        // The text is trimmed here and ask drops a blank question, so a tap on an empty field does
        // nothing.
        binding.askButton.setOnClickListener { ask(binding.questionEdit.text.toString().trim()) }
        binding.micButton.setOnClickListener { toggleDictation() }
        // A question from the arguments is only placed in the field and is not asked. A passage is
        // kept and shown in its banner.
        arguments?.getString("question")?.let { binding.questionEdit.setText(it) }
        arguments?.getString(AskBridge.ARG_PASSAGE)?.let { showPassage(it) }
        // Clearing empties passage, which ask sends with each question, so later questions go out
        // without it.
        binding.passageClear.setOnClickListener { passage = ""; binding.passageBanner.visibility = View.GONE }
        binding.historyButton.setOnClickListener { showHistory() }
        binding.saveNoteButton.setOnClickListener { saveAnswerAsNote() }
        binding.saveFeedButton.setOnClickListener { saveAnswerToFeed() }
        showPresets()
        binding.speakerToggle.setOnClickListener { toggleSpeaker() }
        // The speaker starts off and is drawn dimmed at 0.4; toggleSpeaker uses the same pair of
        // alphas.
        binding.speakerToggle.alpha = 0.4f
    }

    /** Speaks each answer while the speaker is on; null while it is off. */
    private var speaker: TextToSpeech? = null

    private fun toggleSpeaker() {
        // Turning on makes a new engine with an empty init listener. Turning off shuts the engine
        // down before dropping it, so no engine outlives its toggle.
        speaker = if (speaker == null) TextToSpeech(requireContext()) {} else { speaker?.shutdown(); null }
        binding.speakerToggle.alpha = if (speaker == null) 0.4f else 1f
    }

    private fun speak(text: String) {
        val tts = speaker ?: return
        binding.speakingPill.visibility = View.VISIBLE
        // The listener is set again on each answer. Its callbacks may come off the main thread, so
        // onDone posts the hide to the pill's view, and onError hides it the same way.
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(id: String?) {}
            override fun onDone(id: String?) { binding.speakingPill.post { binding.speakingPill.visibility = View.GONE } }
            @Deprecated("The platform's") override fun onError(id: String?) = onDone(id)
        })
        // QUEUE_FLUSH cuts off an answer still being spoken, so only the newest one plays.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "answer")
    }

    override fun onDestroyView() {
        speaker?.shutdown()
        speaker = null
        // A dictation still running is stopped and released with the views. stop sits in
        // runCatching because MediaRecorder.stop throws when nothing was recorded, and release
        // must still run.
        dictation?.first?.let { runCatching { it.stop() }; it.release() }
        dictation = null
        super.onDestroyView()
    }

    /** The questions asked so far; one tapped shows its answer again. */
    private fun showHistory() {
        if (history.isEmpty()) return showMessage("Nothing asked yet", binding.historyButton)
        // A tapped entry adds its question and answer to the transcript again, without asking
        // again or changing history.
        showModal(AlertDialog.Builder(requireContext()).setTitle(R.string.ledger_chat_history)
            .setItems(history.map { it.first }.toTypedArray()) { _, which -> addTurn("Q: ${history[which].first}"); addTurn(history[which].second) }
            .create())
    }

    /** The last answer, under its question, written onto a new note of today. */
    private fun saveAnswerAsNote() {
        // Only the newest pair is saved. With an empty history a message shows and no work starts.
        val (question, answer) = history.lastOrNull() ?: return showMessage("No answer to save yet", binding.saveNoteButton)
        // The application context is taken before launching, so the IO work does not hold the
        // fragment's context.
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val made = withContext(Dispatchers.IO) {
                // The note is titled with the first 60 characters of the question. When startNote
                // gives null, no text is written and made stays null, which picks the failure
                // message.
                LedgerDocuments.startNote(ctx, "write", question.take(60), LocalDate.now())
                    ?.also { writeTextOntoNote(ctx, calendarDayService, it, "Q: $question\n\n$answer") }
            }
            // isAdded is checked because the fragment may have left its activity while the IO work
            // ran.
            if (isAdded) showMessage(if (made == null) "Couldn't start a note" else "Saved on a note of today", binding.saveNoteButton)
        }
    }

    /** The last answer, under its question, on a new Pickings page of today, which the feeds' Pickings lane lists. */
    private fun saveAnswerToFeed() {
        val (question, answer) = history.lastOrNull() ?: return showMessage("No answer to save yet", binding.saveFeedButton)
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // A Pickings page for today is made first, and its key names the note the text
                // goes onto. This path has no failure message.
                val page = PickingsStore.add(ctx, LocalDate.now(), question.take(60))
                writeTextOntoNote(ctx, calendarDayService, LedgerDocuments.NewNote(LocalDate.now(), page.key), "Q: $question\n\n$answer")
            }
            if (isAdded) showMessage("Saved to the feeds' Pickings", binding.saveFeedButton)
        }
    }

    /** A button per preset question, which asks it (a long press edits it), then + for a new one. */
    private fun showPresets() {
        val ctx = requireContext()
        // The row is cleared first because it is rebuilt after each preset save or delete.
        binding.presetRow.removeAllViews()
        (PresetStore.all(ctx) + ("+" to "")).forEach { (name, question) ->
            binding.presetRow.addView(Button(ctx).apply {
                text = name
                // The trailing + entry is told apart by its empty question; editPreset with an
                // empty name opens a new-preset editor.
                if (question.isEmpty()) setOnClickListener { editPreset("") }
                else {
                    setOnClickListener { ask(question) }
                    // Returning true consumes the long press, so the click listener does not also
                    // ask.
                    setOnLongClickListener { editPreset(name); true }
                }
            })
        }
    }

    private fun editPreset(name: String) {
        val ctx = requireContext()
        // The name being edited goes to PresetStore.save as its last argument, beside the new name
        // and question. Both save and delete rebuild the row.
        NamedPromptEditor.show(
            this, if (name.isEmpty()) "New preset question" else "Edit preset question", "Name", "Question",
            "Its button in the row asks the question.", name, PresetStore.all(ctx)[name].orEmpty(),
            onSave = { n, q -> PresetStore.save(ctx, n, q, name); showPresets() },
            onDelete = { PresetStore.delete(ctx, it); showPresets() },
        )
    }

    /** The passage handed in from another screen, which each question is asked about until cleared. */
    var passage = ""

    private fun showPassage(text: String) {
        // Without arguments the passage stays as it was.
        val args = arguments ?: return
        val title = args.getString(AskBridge.ARG_TITLE).orEmpty()
        val source = args.getString(AskBridge.ARG_SOURCE).orEmpty()
        val origin = args.getString(AskBridge.ARG_ORIGIN).orEmpty()
        // Example: title Walden, origin Books and a blank source give the line The question is
        // about this passage ("Walden", from Books): followed by the text; a source adds ", " and
        // itself before the closing bracket.
        passage = "The question is about this passage (\"$title\", from $origin" + (if (source.isBlank()) "" else ", $source") + "):\n$text"
        // The banner shows only the first 280 characters, while passage keeps the whole text for
        // the question.
        binding.passageText.text = "$title · $origin\n${text.take(280)}"
        binding.passageBanner.visibility = View.VISIBLE
    }

    internal fun saveCreds() {
        // Any state other than OpenAI checked, including no button checked, saves as Claude.
        val provider = if (binding.providerGroup.checkedRadioButtonId == binding.providerOpenai.id) AiCreds.OPENAI else AiCreds.CLAUDE
        // Key and model are saved as typed, without trimming.
        AiCreds.save(requireContext(), provider, binding.apiKeyEdit.text.toString(), binding.modelEdit.text.toString())
        showMessage("Key saved", binding.saveKeyButton)
    }

    private fun scope(): Set<Section> = buildSet {
        if (binding.scopeArticles.isChecked) add(Section.ARTICLES)
        if (binding.scopeBooks.isChecked) add(Section.BOOKS)
        if (binding.scopeFeed.isChecked) add(Section.FEED)
        if (binding.scopeMedia.isChecked) add(Section.MEDIA)
        // Planner also brings its annotations, so ticking it adds two sections. With nothing
        // ticked the set is empty and is still passed on.
        if (binding.scopePlanner.isChecked) { add(Section.PLANNER); add(Section.ANNOTATIONS) }
    }

    internal fun ask(question: String) {
        if (question.isBlank()) return
        // Without saved credentials ask stops here, before anything is added to the transcript or
        // the field is cleared.
        val creds = AiCreds.get(requireContext())
            ?: return showMessage("Save a key in the settings first", binding.askButton)
        // The scope is read from the checkboxes here, on the main thread, because views can't be
        // touched from the IO dispatcher.
        val scope = scope()
        addTurn("Q: $question")
        binding.questionEdit.setText("")
        binding.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            // History is copied before this answer is added, so the call sees only earlier turns,
            // and later additions on the main thread can't change the list under it.
            val past = history.toList()
            val outcome = withContext(Dispatchers.IO) {
                askOutcome(question, scope, creds.first, creds.second, creds.third, past, passage)
            }
            // The spinner is hidden for both outcomes.
            binding.progress.visibility = View.GONE
            // Only an answer is added to history. A failure is shown in the transcript and as a
            // message, and leaves history as it was, so it can't be saved or spoken.
            when (outcome) {
                is NotebotLoop.Outcome.Answer -> { history += question to outcome.text; addTurn(outcome.text); speak(outcome.text) }
                is NotebotLoop.Outcome.Failed -> { addTurn("⚠ ${outcome.message}"); showMessage("⚠ ${outcome.message}", binding.askButton) }
            }
        }
    }

    /** Adds [text] to the transcript, each citation in it a link that opens its day. */
    private fun addTurn(text: String) {
        val spans = SpannableString(text)
        // One LinkSpan covers each citation CitationLinks finds, from its start to its end. The
        // LinkMovementMethod set below is what lets the spans answer taps.
        CitationLinks.find(text).forEach { spans.setSpan(LinkSpan(it, this), it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        binding.transcript.addView(TextView(requireContext()).apply {
            this.text = spans
            movementMethod = LinkMovementMethod.getInstance()
            // Padding is given in raw pixels, not dp.
            setPadding(0, 8, 0, 8)
        })
    }

    /** The personas to choose from, a new one, and editing the chosen one. */
    internal fun choosePersona() {
        val ctx = requireContext()
        val names = PersonaStore.all(ctx).keys.toList()
        // The active persona is marked with a check. The extra last item is for a new persona, so
        // its index falls past the end of names.
        val items = (names.map { if (it == PersonaStore.active(ctx)) "✓ $it" else it } + "New persona…").toTypedArray()
        showGuardedModal(AlertDialog.Builder(ctx).setTitle("Persona").setItems(items) { _, which ->
            val name = names.getOrNull(which)
            // Picking an existing persona makes it active right away, before its editor opens.
            if (name != null) PersonaStore.setActive(ctx, name)
            NamedPromptEditor.show(
                this, if (name == null) "New persona" else "Edit persona", "Name", "Prompt",
                "Ask answers in this voice while it is chosen.", name.orEmpty(),
                name?.let { PersonaStore.all(ctx)[it] }.orEmpty(),
                onSave = { n, p -> PersonaStore.save(ctx, n, p, name.orEmpty()) },
                onDelete = { PersonaStore.delete(ctx, it) },
            )
        }.create())
    }
}
