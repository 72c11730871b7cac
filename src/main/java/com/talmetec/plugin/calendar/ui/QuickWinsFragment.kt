/*
 * Shows the open, short tasks of the last thirty days as a list, each with a button that ticks it
 * off. load reads the day files on the IO dispatcher, quickWins narrows and sorts them, and
 * SemanticList paints the rows with their actions. done rewrites one day file under that date's
 * lock and then calls load again, so the ticked task drops out. Both coroutines run in the view's
 * lifecycle scope.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class QuickWinsFragment @Inject constructor() : Hilt_QuickWinsFragment() {

    @Inject
    lateinit var corpusService: LedgerCorpusService

    @Inject
    lateinit var chatService: LedgerChatService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_semantic_surface

    /**
     * quickWins counts words by splitting the trimmed text on runs of whitespace, so "call the
     * bank now" is 4 words and passes with WORDS at 6. A task is dropped if done is set or if its
     * stage reads "done", and proposed items are left out. sortedBy is stable, so tasks of one
     * date keep their order within the day.
     */
    companion object {
        /** How far back open tasks are looked for. */
        const val DAYS = 30L

        /** A task of at most this many words counts as quick. */
        const val WORDS = 6

        /** The open, accepted tasks of [days] that are quick (few words), oldest first. */
        fun quickWins(days: List<Pair<LocalDate, com.talmetec.plugin.calendar.da.v2.CalendarDay>>): List<Pair<LocalDate, LedgerItem>> =
            days.flatMap { (date, day) -> day.ledgerItems.map { date to it } }
                .filter { (_, it) -> it.kind == LedgerItem.Kind.TASK && !it.done && it.stage != "done" && !it.proposed }
                .filter { (_, it) -> it.text.trim().split(Regex("\\s+")).size <= WORDS }
                .sortedBy { it.first }
    }

    private lateinit var list: SemanticList

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = SemanticList(this, view, "⚡ Quick wins")
        SemanticNavBar(this, list.navigator(view), calendarDayService, calendarPatternService, { documentsRoot() })
        load()
    }

    private fun load() {
        val root = documentsRoot()
        viewLifecycleOwner.lifecycleScope.launch {
            // The start is today minus DAYS. Reading and filtering run on the IO dispatcher, so
            // the main thread only paints.
            val wins = withContext(Dispatchers.IO) { quickWins(LedgerDays.load(calendarDayService, root, LocalDate.now().minusDays(DAYS), null)) }
            // The fragment may have been detached while the files were read. The check stops the
            // list from being touched after that.
            if (!isAdded) return@launch
            // Each row is the task text with its date on a second line. Its single action closes
            // over that date and item.
            list.show(wins.map { (date, item) -> "${item.text}\n$date" to listOf<Pair<String, () -> Unit>>("✓ Done" to { done(date, item) }) },
                "No quick wins open")
        }
    }

    /** Marks [item] done in its day file. */
    private fun done(date: LocalDate, item: LedgerItem) {
        val root = documentsRoot()
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // There is one lock object per date string, made on first use. Code that takes the
                // same lock waits, so this load, change and save can't interleave with it.
                synchronized(DayLocks.locks.getOrPut(date.toString()) { Any() }) {
                    val day = calendarDayService.load(root, date, null, Locale.getDefault())
                    // Every item with that id gets both flags, so both of quickWins's done checks
                    // exclude it. An id no longer in the file changes nothing, but the file is
                    // still saved.
                    day.ledgerItems.filter { it.id == item.id }.forEach { it.done = true; it.stage = "done" }
                    calendarDayService.save(root, date, day)
                }
            }
            showMessage("Done: ${item.text}")
            // Reloading after the save shows the list without the ticked task.
            load()
        }
    }
}
