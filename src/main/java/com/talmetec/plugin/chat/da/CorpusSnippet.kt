package com.talmetec.plugin.chat.da

import java.util.Date

/**
 * One citable piece of text: the section it belongs to, its date, title and
 * source, the text itself, the citation to show with it, and an optional
 * [own] note.
 */
data class CorpusSnippet(
    val section: Section,
    val date: Date,
    val title: String,
    val source: String,
    val text: String,
    val citation: String,
    val own: String = "",
)
