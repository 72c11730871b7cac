package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.calendar.da.v2.CalendarDay
import java.time.LocalDate

/** The #tags written in the ledger's text: in text elements and in the ledger items' text. */
object LedgerTags {

    /** A tag, the day it first appears, and each day and line it appears on. */
    data class TagInfo(
        val tag: String,
        val created: LocalDate,
        val occurrences: List<Pair<LocalDate, String>>,
    )

    private val TAG = Regex("(?<![\\p{L}\\p{N}#])#([\\p{L}\\p{N}_-]+)")

    /** The tags in [text], lowercase, without the '#'. */
    fun tagsIn(text: String): List<String> = TAG.findAll(text).map { it.groupValues[1].lowercase() }.distinct().toList()

    /** Every tag on [days], most used first; a line is each text holding the tag. */
    fun collect(days: List<Pair<LocalDate, CalendarDay>>): List<TagInfo> {
        val seen = LinkedHashMap<String, MutableList<Pair<LocalDate, String>>>()
        for ((date, day) in days) {
            val texts = day.textElements.map { it.text } + day.ledgerItems.map { it.text }
            for (text in texts) for (tag in tagsIn(text)) seen.getOrPut(tag) { mutableListOf() }.add(date to text.trim())
        }
        return seen.map { (tag, occ) -> TagInfo(tag, occ.minOf { it.first }, occ) }
            .sortedWith(compareByDescending<TagInfo> { it.occurrences.size }.thenBy { it.tag })
    }
}
