/*
 * Lists the #tags written in ledger days over a chosen span, each with its number of notes, and
 * can expand them into the notes themselves. load reads the days for the period off the main
 * thread and keeps the result in tags. render rebuilds the column from that list alone, so
 * switching level or opening a tag redraws without reading again, while changing the period
 * reloads. The period label cycles through month, year and all time.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentNotesTagsBinding
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.LedgerTags
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class NotesTagsFragment @Inject constructor() : Hilt_NotesTagsFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_notes_tags

    /** The span the tags are read from: the days back from today, or null for all. */
    enum class Period(val label: String, val days: Long?) { MONTH("This month", 31), YEAR("This year", 366), ALL("All time", null) }

    lateinit var binding: FragmentNotesTagsBinding
    var period = Period.MONTH
    /** Tags with their counts, or every tagged note under its tag. */
    var showNotes = false
    /**
     * The result of the last load, which is the only data render draws from.
     */
    private var tags: List<LedgerTags.TagInfo> = emptyList()
    /**
     * The one tag expanded at the tags level. Tapping it again closes it, and tapping another tag
     * moves the expansion there.
     */
    private var open: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentNotesTagsBinding.bind(view)
        SemanticNavBar(this, binding.navigatorImageView, calendarDayService, calendarPatternService, { documentsRoot() })
        // Cycles by ordinal, wrapping from ALL back to MONTH.
        binding.periodText.setOnClickListener { period = Period.values()[(period.ordinal + 1) % Period.values().size]; load() }
        // The goto button is a second way to trigger the period change.
        binding.gotoButton.setOnClickListener { binding.periodText.performClick() }
        binding.levelButton.setOnClickListener { showNotes = !showNotes; render() }
        binding.notesPageUp.setOnClickListener { binding.notesScroll.pageScroll(ScrollView.FOCUS_UP) }
        binding.notesPageDown.setOnClickListener { binding.notesScroll.pageScroll(ScrollView.FOCUS_DOWN) }
        load()
    }

    private fun load() {
        val today = LocalDate.now()
        // minusDays(days - 1) keeps today inside the span. ALL has no days, so from is null and no
        // lower bound is passed.
        val from = period.days?.let { today.minusDays(it - 1) }
        val root = documentsRoot()
        binding.periodText.text = period.label
        binding.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { LedgerTags.collect(LedgerDays.load(calendarDayService, root, from, null)) }
            if (!isAdded) return@launch
            tags = loaded
            binding.progress.visibility = View.GONE
            render()
        }
    }

    /** One row a tag with its count (a tap opens its notes), or at the notes level every note under its tag. */
    private fun render() {
        // The button names the level that a tap switches to.
        binding.levelButton.text = if (showNotes) "Tags" else "Notes"
        // An empty result shows the empty text, and the column is simply left without rows.
        binding.emptyText.visibility = if (tags.isEmpty()) View.VISIBLE else View.GONE
        val column = binding.notesColumn
        column.removeAllViews()
        tags.forEach { t ->
            column.addView(line("#${t.tag} · ${t.occurrences.size}", bold = true) { open = if (open == t.tag) null else t.tag; render() })
            // At the notes level every tag is expanded; otherwise only the open one is. Notes run
            // newest first.
            if (showNotes || open == t.tag) t.occurrences.sortedByDescending { it.first }.forEach { (date, text) ->
                column.addView(line("$date  $text", bold = false, null))
            }
        }
    }

    private fun line(text: String, bold: Boolean, onClick: (() -> Unit)?) = TextView(requireContext()).apply {
        this.text = text
        setTextColor(if (bold) 0xFF000000.toInt() else 0xFF444444.toInt())
        if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
        // Notes are indented further than their tag rows.
        setPadding(if (bold) 16 else 48, 12, 16, 12)
        onClick?.let { c -> setOnClickListener { c() } }
    }
}
