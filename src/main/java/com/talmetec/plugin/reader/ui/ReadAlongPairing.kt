package com.talmetec.plugin.reader.ui

import org.json.JSONArray
import org.json.JSONObject
import java.text.Normalizer

/**
 * A book's read-along pairing with an Audiobookshelf item: which spine section each audio chapter
 * narrates, kept as JSON per book (see [ReadAlong]), and the audio-time spans built from it.
 */
object ReadAlongPairing {

    /** One entry of the book's table of contents: its title, href and the spine section it opens. */
    data class TextChapter(val title: String, val href: String, val sectionIndex: Int)

    /** One chapter of the audio, [start] to [end] in seconds of the whole item. */
    data class AudioChapter(val index: Int, val start: Double, val end: Double, val title: String)

    /** Audio chapter [audioChapterIndex] narrates the section [sectionIndex], reached at [tocHref]. */
    data class Mapping(val sectionIndex: Int, val tocHref: String, val audioChapterIndex: Int)

    /** The audio from [start] to [end] (seconds) narrates [mapping]'s section. */
    class Span(val start: Double, val end: Double, val mapping: Mapping)

    data class Pairing(
        val absItemId: String,
        val serverHost: String,
        val bookTitle: String,
        val itemTitle: String,
        val audioChapterCount: Int,
        val chapterMap: List<Mapping>,
        val updated: Long,
        val bookKey: String = "",
    )

    /** [bookKey] as a file name: letters, digits, '.', '-' and '_' kept, the rest '_', with a hash against clashes. */
    fun fileKey(bookKey: String): String =
        bookKey.replace(Regex("[^A-Za-z0-9._-]"), "_").take(80) + "-" + Integer.toHexString(bookKey.hashCode())

    /** Where the pairing of [bookKey] is kept on the sidecar. */
    fun remotePath(bookKey: String): String = "readalong/${fileKey(bookKey)}.json"

    fun toJson(p: Pairing): String = JSONObject()
        .put("absItemId", p.absItemId).put("serverHost", p.serverHost).put("bookTitle", p.bookTitle)
        .put("itemTitle", p.itemTitle).put("audioChapterCount", p.audioChapterCount).put("updated", p.updated)
        .put("bookKey", p.bookKey)
        .put("chapterMap", JSONArray(p.chapterMap.map {
            JSONObject().put("sectionIndex", it.sectionIndex).put("tocHref", it.tocHref).put("audioChapterIndex", it.audioChapterIndex)
        })).toString()

    /** The pairing in [json]; null for none, a malformed one, or a forgotten one (no item). */
    fun fromJson(json: String?): Pairing? = runCatching {
        val o = JSONObject(json ?: return null)
        val item = o.optString("absItemId").ifBlank { return null }
        val map = o.optJSONArray("chapterMap") ?: JSONArray()
        Pairing(item, o.optString("serverHost"), o.optString("bookTitle"), o.optString("itemTitle"),
            o.optInt("audioChapterCount"), (0 until map.length()).map { i ->
                map.getJSONObject(i).let { Mapping(it.optInt("sectionIndex", -1), it.optString("tocHref"), it.optInt("audioChapterIndex")) }
            }, o.optLong("updated"), o.optString("bookKey"))
    }.getOrNull()

    /** [s] lower-cased without accents, punctuation, a leading article or "chapter"/number words, spaces collapsed. */
    fun normalizeTitle(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
            .replace(Regex("[^a-z0-9]+"), " ").trim()
            .replace(Regex("^(the|a|an) "), "")
            .replace(Regex("^(chapter|part|book) "), "").trim()

    /** How alike two titles are, 0..1: the Dice coefficient of their letter pairs. */
    fun similarity(a: String, b: String): Double {
        if (a == b) return 1.0
        fun pairs(s: String) = s.windowed(2).groupingBy { it }.eachCount()
        val pa = pairs(a); val pb = pairs(b)
        val total = pa.values.sum() + pb.values.sum()
        if (total == 0) return 0.0
        val common = pa.entries.sumOf { (k, n) -> minOf(n, pb[k] ?: 0) }
        return 2.0 * common / total
    }

    /**
     * Which section each audio chapter narrates: the table-of-contents entry whose title is most
     * alike (at least half alike), else the entry at the same place in proportion. A chapter is
     * never mapped before the one ahead of it, since narration runs in reading order.
     */
    fun match(toc: List<TextChapter>, audio: List<AudioChapter>): List<Mapping> {
        if (toc.isEmpty()) return emptyList()
        var from = 0
        return audio.mapIndexed { i, ch ->
            val t = normalizeTitle(ch.title)
            val best = (from until toc.size).maxByOrNull { similarity(t, normalizeTitle(toc[it].title)) }
            val at = best?.takeIf { similarity(t, normalizeTitle(toc[it].title)) >= 0.5 }
                ?: (i * toc.size / audio.size).coerceIn(from, toc.size - 1)
            from = at
            Mapping(toc[at].sectionIndex, toc[at].href, ch.index)
        }
    }

    /** The audio spans of [chapterMap], in time order; a chapter without an end runs to [durationSec]. */
    fun spans(chapterMap: List<Mapping>, audio: List<AudioChapter>, durationSec: Double): List<Span> =
        chapterMap.mapNotNull { m ->
            val ch = audio.firstOrNull { it.index == m.audioChapterIndex } ?: return@mapNotNull null
            Span(ch.start, if (ch.end > ch.start) ch.end else durationSec, m)
        }.sortedBy { it.start }

    /** The span playing at [posSec]: the last one starting at or before it. */
    fun spanAt(spans: List<Span>, posSec: Double): Span? = spans.lastOrNull { it.start <= posSec }

    /** The narration of [sectionIndex], from its first span's start to its last span's end (end excluded). */
    fun sectionRange(spans: List<Span>, sectionIndex: Int): Pair<Double, Double>? {
        val own = spans.filter { it.mapping.sectionIndex == sectionIndex }.ifEmpty { return null }
        return own.minOf { it.start } to own.maxOf { it.end }
    }

    /** Where [fraction] of [sectionIndex] is narrated; without narration of its own, the nearest earlier section's start. */
    fun startSeconds(spans: List<Span>, sectionIndex: Int, fraction: Double): Double? =
        sectionRange(spans, sectionIndex)?.let { (a, b) -> a + fraction.coerceIn(0.0, 1.0) * (b - a) }
            ?: spans.lastOrNull { it.mapping.sectionIndex in 0 until sectionIndex }?.start
}
