package com.talmetec.plugin.calendar.ot

/** The ledger's plain text search: a query is split into tokens, and a text hits when it holds every one. */
object LedgerSearch {

    /** The lowercase words of [q]; punctuation separates words. */
    fun tokens(q: String): List<String> =
        q.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotBlank() }

    /** Whether [text] holds every token, ignoring case; no tokens match nothing. */
    fun matches(toks: List<String>, text: String): Boolean =
        toks.isNotEmpty() && toks.all { text.contains(it, ignoreCase = true) }

    /** About [width] characters of [text] around the first token it holds, with ellipses where it was cut. */
    fun window(text: String, toks: List<String>, width: Int = 160): String {
        val flat = text.replace(Regex("\\s+"), " ").trim()
        val at = toks.map { flat.indexOf(it, ignoreCase = true) }.filter { it >= 0 }.minOrNull() ?: 0
        val start = (at - width / 3).coerceAtLeast(0)
        val end = (start + width).coerceAtMost(flat.length)
        return (if (start > 0) "…" else "") + flat.substring(start, end) + (if (end < flat.length) "…" else "")
    }
}
