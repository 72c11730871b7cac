package com.talmetec.plugin.feeds.nw

import android.text.Html
import java.net.HttpURLConnection
import java.net.URL

/**
 * The readable text of an article whose feed gives only a teaser: [looksTruncated] tells a teaser
 * from a whole article, [readable] fetches the article's page itself and keeps its paragraphs.
 */
object PaywallBypass {

    /** Fewer characters of text than this reads as a teaser. */
    private const val MIN_TEXT = 600

    private val TEASER_ENDS = listOf("…", "...", "[…]", "read more", "continue reading", "read the full")

    fun looksTruncated(content: String?): Boolean {
        if (content.isNullOrBlank()) return true
        val text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString().replace(Regex("\\s+"), " ").trim()
        return text.length < MIN_TEXT || TEASER_ENDS.any { text.lowercase().endsWith(it) }
    }

    /** The page's paragraphs (inside its `<article>` when it has one) as HTML, or null when none are found. */
    fun readable(url: String): String? = runCatching {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 15000
        c.readTimeout = 30000
        c.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 11)")
        val page = c.inputStream.use { String(it.readBytes()) }
        val scope = Regex("(?is)<article[^>]*>(.*?)</article>").find(page)?.groupValues?.get(1) ?: page
        val clean = scope.replace(Regex("(?is)<(script|style|noscript)[^>]*>.*?</\\1>"), "")
        val paragraphs = Regex("(?is)<p[^>]*>(.*?)</p>").findAll(clean)
            .map { Html.fromHtml(it.groupValues[1], Html.FROM_HTML_MODE_LEGACY).toString().trim() }
            .filter { it.isNotBlank() }.toList()
        if (paragraphs.isEmpty()) null else paragraphs.joinToString("") { "<p>" + Html.escapeHtml(it) + "</p>" }
    }.getOrNull()
}
