package com.talmetec.plugin.calendar.ot

import java.time.LocalDate

/** Finds the citations in an answer ("2026-12-14 · day page", "2026-12-14 · note ideas") that open a day. */
object CitationLinks {

    /** A citation at [start] until [end] in the text: its day, and the note page when it names one. */
    data class Link(val start: Int, val end: Int, val date: LocalDate, val notePage: String?)

    private val CITE = Regex("""(\d{4}-\d{2}-\d{2})(?: · (?:note ([\w-]+)|[^\]\n]*))?""")

    fun find(text: String): List<Link> = CITE.findAll(text).mapNotNull { m ->
        runCatching { LocalDate.parse(m.groupValues[1]) }.getOrNull()
            ?.let { Link(m.range.first, m.range.last + 1, it, m.groups[2]?.value) }
    }.toList()
}
