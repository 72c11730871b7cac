/*
 * Finds pairs of ledger days that share a #tag but have no connection between them, and offers a
 * Connect button for each. For every tag, the distinct dates are sorted and each date is paired
 * with the next one. Any pair already joined by a live connection, in either direction, is
 * dropped. Connecting records a mentions connection between the two days' ledger URIs and reloads,
 * so that pair leaves the list.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.Connection
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.LedgerTags
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class MissedRhizomesFragment @Inject constructor() : Hilt_MissedRhizomesFragment() {

    @Inject
    lateinit var corpusService: LedgerCorpusService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_semantic_surface

    /** Two days that carry the same #tag and are not connected yet. */
    data class Missed(val tag: String, val from: LocalDate, val to: LocalDate) {
        /**
         * Each day maps to its default ledger page URI, the same form that the connections are
         * compared against.
         */
        val fromUri get() = "ledger://$from/default"
        val toUri get() = "ledger://$to/default"
    }

    private lateinit var list: SemanticList

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = SemanticList(this, view, "🌱 Missed rhizomes")
        SemanticNavBar(this, list.navigator(view), calendarDayService, calendarPatternService, { documentsRoot() })
        load()
    }

    /** Each tag's days in order, paired with the day it was last written before, where no connection ties them. */
    private fun load() {
        val ctx = requireContext().applicationContext
        val root = documentsRoot()
        viewLifecycleOwner.lifecycleScope.launch {
            val missed = withContext(Dispatchers.IO) {
                // Each live connection becomes an unordered pair of ends, so a link from b to a
                // also counts as a link from a to b.
                val edges = ConnectionStore.loadAll(ctx).filter { !it.isDeleted }.map { setOf(it.from, it.to) }.toSet()
                LedgerTags.collect(LedgerDays.load(calendarDayService, root)).flatMap { t ->
                    t.occurrences.map { it.first }.distinct().sorted().zipWithNext { a, b -> Missed(t.tag, a, b) }
                }.filter { setOf(it.fromUri, it.toUri) !in edges }.distinctBy { it.from to it.to }
            }
            if (!isAdded) return@launch
            // Each row carries a single Connect action bound to its own Missed value.
            list.show(missed.map { m -> "#${m.tag}: ${m.from} ↔ ${m.to}" to listOf<Pair<String, () -> Unit>>("Connect" to { connect(m) }) },
                "Nothing missed")
        }
    }

    private fun connect(m: Missed) {
        val ctx = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Stored as a mentions connection between the two day URIs, noted with the tag and
                // given the two dates as its remaining arguments.
                ConnectionStore.connect(ctx, m.fromUri, m.toUri, Connection.MENTIONS, "#${m.tag}", m.from.toString(), m.to.toString())
            }
            // The reload recomputes the list, so the pair just connected no longer appears.
            load()
        }
    }
}
