package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.chat.da.CorpusSnippet
import java.util.Locale
import kotlin.math.sqrt

/**
 * Meaning vectors computed on the device, without a model: each word is cut to its root (common
 * English endings dropped, then at most six letters), and the roots and the letter trigrams of
 * each word are hashed into a fixed-size vector, normalised to length 1. Texts that share roots
 * ("twist", "twisting", "twisted") point the same way, so [cosine] ranks them near each other.
 */
object SemanticRoots {

    private const val DIM = 512
    private val STOP = setOf("the", "and", "for", "with", "that", "this", "from", "your", "you", "are", "was",
        "his", "her", "its", "into", "onto", "over", "how", "what", "when", "why", "who", "of", "to", "in",
        "on", "a", "an", "is", "it", "as", "at", "by", "or", "be")
    private val ENDINGS = listOf("ations", "ation", "ings", "ing", "ness", "ments", "ment", "edly", "ed", "es", "ly", "s")

    /** The vector of each text in [texts]; blank texts and texts with no words are left out. */
    fun vectorsFor(context: Context, texts: List<String>): Map<String, FloatArray> =
        texts.distinct().mapNotNull { t -> vector(t)?.let { t to it } }.toMap()

    /** Cosine similarity of two vectors from [vectorsFor], from -1 to 1. */
    fun cosine(a: FloatArray, b: FloatArray): Double {
        var dot = 0.0
        for (i in a.indices) dot += a[i] * b[i]
        return dot
    }

    /** A piece of the corpus and how near it stands to the text asked about. */
    class Neighbor(val snippet: CorpusSnippet, val score: Double)

    /** The [k] pieces of [snippets] nearest to [text], nearest first, none less similar than [min]. */
    fun neighbors(context: Context, text: String, snippets: List<CorpusSnippet>, k: Int, min: Double): List<Neighbor> {
        val q = vector(text) ?: return emptyList()
        return snippets.mapNotNull { s -> vector(s.text)?.let { Neighbor(s, cosine(q, it)) } }
            .filter { it.score >= min }.sortedByDescending { it.score }.take(k)
    }

    private fun root(word: String): String {
        var w = word
        for (e in ENDINGS) if (w.length - e.length >= 4 && w.endsWith(e)) { w = w.dropLast(e.length); break }
        return w.take(6)
    }

    private fun vector(text: String): FloatArray? {
        val words = text.lowercase(Locale.ROOT).split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 1 && it !in STOP }
        if (words.isEmpty()) return null
        val v = FloatArray(DIM)
        for (w in words) {
            val r = root(w)
            v[Math.floorMod(r.hashCode(), DIM)] += 2f
            val padded = " $r "
            for (i in 0..padded.length - 3) v[Math.floorMod(padded.substring(i, i + 3).hashCode() * 31 + 7, DIM)] += 0.5f
        }
        val norm = sqrt(v.fold(0.0) { s, x -> s + x * x }).toFloat()
        for (i in v.indices) v[i] /= norm
        return v
    }
}
