/*
 * Edits one free-text note at a time for a chosen day, reading and writing through TextNotesStore.
 * Typing in the title or body restarts a one-second timer that calls save; changing day, listing,
 * starting a new note, deleting and pausing all go through save or show, so typed text is written
 * before the shown note changes. The fields date and note say which stored note the editors belong
 * to, and showing keeps text set by show from counting as an edit. Ink images load off the main
 * thread and are dropped if another note is shown meanwhile.
 */
package com.talmetec.plugin.textnotes.ui

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentTextNotesBinding
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ui.SemanticNavBar
import com.talmetec.plugin.textnotes.BridgedInk
import com.talmetec.plugin.textnotes.TextNote
import com.talmetec.plugin.textnotes.TextNotesStore
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class TextNotesFragment @Inject constructor() : Hilt_TextNotesFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_text_notes

    private lateinit var binding: FragmentTextNotesBinding
    /**
     * Day whose notes are shown; it starts as today and only open changes it, so it survives a
     * recreated view of the same fragment instance.
     */
    private var date: LocalDate = LocalDate.now()
    /**
     * The note the editors belong to; save compares the editor text with this object's title and
     * body and then writes the new text back into this same object.
     */
    private var note: TextNote = blank()
    /**
     * True only while show fills the editors, so the TextWatcher ignores those changes and no
     * autosave is queued for a note that was just loaded.
     */
    private var showing = false
    /**
     * Main-looper handler, so the delayed save runs on the UI thread where the binding can be
     * read.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autosave = Runnable { save() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTextNotesBinding.bind(view)
        val changed = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (showing) return
                binding.textNotesDate.text = "$date · ${getString(R.string.text_notes_saving)}"
                // Removing the pending runnable before posting again means one save runs
                // AUTOSAVE_DELAY_MS after the last keystroke, not one per keystroke.
                handler.removeCallbacks(autosave)
                handler.postDelayed(autosave, AUTOSAVE_DELAY_MS)
            }
        }
        binding.textNotesTitle.addTextChangedListener(changed)
        binding.textNotesEdit.addTextChangedListener(changed)
        binding.textNotesPrev.setOnClickListener { open(date.minusDays(1)) }
        binding.textNotesNext.setOnClickListener { open(date.plusDays(1)) }
        // save must run before show replaces note; otherwise the typed text would be overwritten
        // by the blank editors and never written.
        binding.textNotesNew.setOnClickListener {
            save()
            show(blank())
        }
        binding.textNotesList.setOnClickListener { list() }
        binding.textNotesPreview.setOnClickListener { togglePreview() }
        binding.textNotesMenu.setOnClickListener { confirmDelete() }
        SemanticNavBar(this, binding.textNotesNavigator, calendarDayService, calendarPatternService, { documentsRoot() })
        // Opens the day held in date: today on first creation, the last day shown when the view is
        // made again for this instance.
        open(date)
    }

    /**
     * A pending autosave would be lost once the screen leaves, so save runs here; it also cancels
     * that pending runnable.
     */
    override fun onPause() {
        save()
        super.onPause()
    }

    /**
     * A new random id that is in no day's file until save writes it.
     */
    private fun blank() = TextNote(UUID.randomUUID().toString(), "", "")

    /** Shows [day]'s newest note, or a new one when the day has none. */
    private fun open(day: LocalDate, id: String? = null) {
        // Saves the old note under the old day first, because save writes into whatever day date
        // holds.
        save()
        date = day
        val notes = TextNotesStore.notes(requireContext(), day)
        // The note with the given id wins (list passes one); otherwise the day's last note, which
        // is the newest since save appends new notes at the end; a day with no notes gets a blank
        // one.
        show(notes.firstOrNull { it.id == id } ?: notes.lastOrNull() ?: blank())
    }

    private fun show(shown: TextNote) {
        note = shown
        // The flag brackets the two setText calls so the TextWatcher sees them as loading, not
        // editing.
        showing = true
        binding.textNotesTitle.setText(shown.title)
        binding.textNotesEdit.setText(shown.body)
        showing = false
        binding.textNotesDate.text = date.toString()
        binding.textNotesPreviewScroll.visibility = View.GONE
        binding.textNotesEdit.visibility = View.VISIBLE
        showImages(shown)
    }

    /** The note's ink images, fetched over the sidecar when they are not on the device yet. */
    private fun showImages(shown: TextNote) {
        binding.textNotesImages.removeAllViews()
        binding.textNotesImagesScroll.visibility = if (shown.images.isEmpty()) View.GONE else View.VISIBLE
        // Taken before launching so the loop never calls requireContext, which throws once the
        // fragment is detached.
        val context = requireContext().applicationContext
        val maxPx = resources.displayMetrics.widthPixels
        lifecycleScope.launch {
            for (ref in shown.images) {
                // Each image is fetched on the IO dispatcher in turn; a null result skips only
                // that image.
                val bitmap = withContext(Dispatchers.IO) { BridgedInk.bitmap(context, ref, maxPx) } ?: continue
                // Checks identity against the note field after each fetch: if another note was
                // shown or the fragment was removed while loading, the loop stops so no image
                // lands under the wrong note.
                if (note !== shown || !isAdded) return@launch
                binding.textNotesImages.addView(ImageView(context).apply {
                    setImageBitmap(bitmap)
                    adjustViewBounds = true
                    contentDescription = ref
                })
            }
        }
    }

    /** Writes the note as typed into its day; a new note left blank is not kept. */
    private fun save() {
        // A queued autosave is cancelled because this call does the same work now.
        handler.removeCallbacks(autosave)
        // save can be called from onPause or open without a bound view; the editors are the only
        // source of text, so there is nothing to write.
        if (!::binding.isInitialized) return
        val title = binding.textNotesTitle.text.toString()
        val body = binding.textNotesEdit.text.toString()
        // Unchanged text writes nothing and only clears the saving marker from the date label.
        if (title == note.title && body == note.body) {
            binding.textNotesDate.text = date.toString()
            return
        }
        // Re-reads the day's file so the other notes stay as stored, then finds this note by id;
        // index -1 means it has never been written.
        val notes = TextNotesStore.notes(requireContext(), date)
        val index = notes.indexOfFirst { it.id == note.id }
        // A never-written note whose title and body are blank or whitespace is not stored, so
        // visiting an empty day creates no file.
        if (index < 0 && title.isBlank() && body.isBlank()) {
            binding.textNotesDate.text = date.toString()
            return
        }
        note.title = title
        note.body = body
        note.updatedAt = System.currentTimeMillis()
        // A new note goes last, keeping the file oldest first; an existing one keeps its place.
        if (index < 0) notes.add(note) else notes[index] = note
        TextNotesStore.save(requireContext(), date, notes)
        binding.textNotesDate.text = "$date · ${getString(R.string.text_notes_saved)}"
    }

    /** Every day's notes, newest day first; a tap opens one. */
    private fun list() {
        // Saves first so the list shows the current text.
        save()
        val entries = TextNotesStore.days(requireContext()).flatMap { day ->
            TextNotesStore.notes(requireContext(), day).map { day to it }
        }
        AlertDialog.Builder(requireContext())
            .setTitle("Text notes")
            .setItems(entries.map { (day, n) -> "$day · ${n.title.ifBlank { n.body.lineSequence().firstOrNull().orEmpty() }}" }.toTypedArray()) { _, which ->
                val (day, n) = entries[which]
                // which indexes entries because the labels were mapped from entries in the same
                // order.
                open(day, n.id)
            }
            .show()
    }

    /** Switches between writing and the note rendered from its markdown. */
    private fun togglePreview() {
        // Preview turns on when the preview scroll is hidden; only the body is rendered, afresh
        // each time preview opens.
        val preview = binding.textNotesPreviewScroll.visibility != View.VISIBLE
        if (preview) binding.textNotesRender.text = Html.fromHtml(markdownHtml(binding.textNotesEdit.text.toString()), Html.FROM_HTML_MODE_COMPACT)
        binding.textNotesPreviewScroll.visibility = if (preview) View.VISIBLE else View.GONE
        binding.textNotesEdit.visibility = if (preview) View.GONE else View.VISIBLE
    }

    private fun confirmDelete() {
        AlertDialog.Builder(requireContext())
            .setMessage("Delete this note?")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                TextNotesStore.save(requireContext(), date, TextNotesStore.notes(requireContext(), date).filter { it.id != note.id })
                // Replacing note with a blank one keeps the next save from writing the deleted
                // note back.
                show(blank())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        const val AUTOSAVE_DELAY_MS = 1000L

        /** Headings (`#`), list items (`-`, `*`), `**bold**` and `*italic*` as HTML. */
        fun markdownHtml(text: String): String = text.lines().joinToString("") { raw ->
            var line = TextUtils.htmlEncode(raw)
                .replace(Regex("\\*\\*(.+?)\\*\\*"), "<b>$1</b>")
                .replace(Regex("(?<![*\\w])\\*(?!\\s)(.+?)\\*"), "<i>$1</i>")
            // Text is HTML-escaped first so typed angle brackets stay text, and bold runs before
            // italic so double asterisks are consumed first; the italic pattern needs an asterisk
            // not after another asterisk or word character and not before whitespace. A heading is
            // one to six hashes then whitespace, so "## Plan" becomes <h2>Plan</h2>.
            val heading = Regex("^(#{1,6})\\s+(.*)").find(line)
            line = when {
                heading != null -> "<h${heading.groupValues[1].length}>${heading.groupValues[2]}</h${heading.groupValues[1].length}>"
                // The list test reads the raw line, and the italic pattern cannot start at an
                // asterisk followed by a space, so "- milk" or "* milk" becomes "• milk<br>".
                Regex("^\\s*[-*]\\s+").containsMatchIn(raw) -> "• " + line.replaceFirst(Regex("^\\s*[-*]\\s+"), "") + "<br>"
                else -> "$line<br>"
            }
            // Lines are joined with no separator, so only the <br> tags and heading elements break
            // lines in the rendered text.
            line
        }
    }
}
