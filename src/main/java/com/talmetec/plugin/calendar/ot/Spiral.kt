package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.chat.da.Section

/**
 * The spiral: the author's own picks, highlights and notes, gathered back around a topic. [SCOPE]
 * is the part of the corpus it reads; pieces too short to carry a thought are left out, and a
 * piece kept in several places counts once.
 */
object Spiral {

    /** The corpus sections the spiral reads: the author's own writing and highlights. */
    val SCOPE: Set<Section> = setOf(Section.PLANNER, Section.ANNOTATIONS, Section.BOOKS, Section.ARTICLES)

    private const val MIN_WORDS = 4

    /** Whether [text] holds a thought: at least four words of two letters or more. */
    fun isSubstantial(text: String): Boolean =
        text.split(Regex("[^\\p{L}\\p{N}]+")).count { it.length >= 2 } >= MIN_WORDS

    /** [list] with each item whose [key] (case, spacing and punctuation aside) came before left out. */
    fun <T> dedupe(list: List<T>, key: (T) -> String): List<T> =
        list.distinctBy { key(it).lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim() }
}
