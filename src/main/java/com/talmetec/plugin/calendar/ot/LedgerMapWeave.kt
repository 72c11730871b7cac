package com.talmetec.plugin.calendar.ot

import com.talmetec.ot.LedgerUri
import com.talmetec.plugin.chat.da.CorpusSnippet
import com.talmetec.plugin.chat.da.Section
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** The weave of the ledger map: the #tags that run as threads through several days of a window. */
object LedgerMapWeave {

    /** How far back a weave reaches when no window is given. */
    const val DAYS = 90L

    /** A thread: a tag and the days it runs through, in order. */
    data class Thread(val tag: String, val days: List<LocalDate>)

    /**
     * The threads of the window [from]..[to], longest first, and the dated [snippets] that carry
     * their tags: the lines written on the days and the annotations made in the window.
     */
    class Weave(val from: LocalDate, val to: LocalDate, val threads: List<Thread>, val snippets: List<CorpusSnippet>)

    /** The weave of [win] (the last [DAYS] days when null): each tag written on two days or more. */
    fun build(corpus: LedgerCorpusService, root: File, win: Pair<LocalDate, LocalDate>? = null): Weave {
        val (from, to) = win ?: (LocalDate.now().minusDays(DAYS - 1) to LocalDate.now())
        val tags = LedgerTags.collect(corpus.days(root, from, to))
        val threads = tags
            .map { Thread(it.tag, it.occurrences.map { o -> o.first }.distinct().sorted()) }
            .filter { it.days.size >= 2 }
            .sortedByDescending { it.days.size }
        val woven = threads.map { it.tag }.toSet()
        val zone = ZoneId.systemDefault()
        val lines = tags.filter { it.tag in woven }.flatMap { it.occurrences }.distinct().map { (d, line) ->
            CorpusSnippet(Section.PLANNER, Date.from(d.atStartOfDay(zone).toInstant()), d.toString(), LedgerUri.page(d.toString(), "default"), line, d.toString())
        }
        val notes = corpus.snippets(root, setOf(Section.ANNOTATIONS)).filter { s ->
            val d = s.date.toInstant().atZone(zone).toLocalDate()
            !d.isBefore(from) && !d.isAfter(to) && LedgerTags.tagsIn(s.text).any { it in woven }
        }
        return Weave(from, to, threads, lines + notes)
    }
}
