package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.chat.fi.LedgerCorpusService
import java.io.File
import java.time.LocalDate

/** The weave of the ledger map: the #tags that run as threads through several days of a window. */
object LedgerMapWeave {

    /** How far back a weave reaches when no window is given. */
    const val DAYS = 90L

    /** A thread: a tag and the days it runs through, in order. */
    data class Thread(val tag: String, val days: List<LocalDate>)

    /** The threads of the window [from]..[to], longest first. */
    class Weave(val from: LocalDate, val to: LocalDate, val threads: List<Thread>)

    /** The weave of [win] (the last [DAYS] days when null): each tag written on two days or more. */
    fun build(corpus: LedgerCorpusService, root: File, win: Pair<LocalDate, LocalDate>? = null): Weave {
        val (from, to) = win ?: (LocalDate.now().minusDays(DAYS - 1) to LocalDate.now())
        val threads = LedgerTags.collect(corpus.days(root, from, to))
            .map { Thread(it.tag, it.occurrences.map { o -> o.first }.distinct().sorted()) }
            .filter { it.days.size >= 2 }
            .sortedByDescending { it.days.size }
        return Weave(from, to, threads)
    }
}
