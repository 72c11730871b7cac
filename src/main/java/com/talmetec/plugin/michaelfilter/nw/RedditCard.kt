/*
 * Turns a reddit post link into a preview Card by reading the post's RSS feed. fetch checks the
 * host with isReddit, resolves short links from the final URL of a HEAD request when the path
 * lacks /comments/, then GETs base plus /.rss. The first entry is parsed with regexes through
 * tagContent and unescape for title, thumbnail, body and author. An exception or a non-success
 * response makes fetch return null.
 */
package com.talmetec.plugin.michaelfilter.nw

import android.text.Html
import java.net.URI
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Builds a preview card for a reddit post from the first <entry> of the post's feed.
 */
object RedditCard {

    private const val UA = "Mozilla/5.0 (Linux; Android 11) LedgerReader/1.0"

    class Card(
        val title: String?,
        val excerpt: String?,
        val image: String?,
        val bodyHtml: String,
    )

    fun isReddit(url: String): Boolean {
        /**
         * An unparsable URL or a missing host returns false; endsWith needs the leading dot, so
         * old.reddit.com matches but notreddit.com does not.
         */
        val host = runCatching { URI(url).host }.getOrNull()?.lowercase() ?: return false
        return host == "reddit.com" || host.endsWith(".reddit.com") || host == "redd.it"
    }

    fun fetch(client: OkHttpClient, url: String): Card? {
        if (!isReddit(url)) return null
        return runCatching {
            var base = url.substringBefore("?").substringBefore("#").trimEnd('/')
            if (!base.contains("/comments/")) {
                // resolve a share / redd.it short link to the canonical post URL
                val resolved = client.newCall(
                    Request.Builder().url(url).header("User-Agent", UA).head().build()
                ).execute().use { it.request.url.toString().substringBefore("?").trimEnd('/') }
                // The response's request carries the URL reached after redirects, so a short link
                // that never lands on a /comments/ path gives null.
                if (!resolved.contains("/comments/")) return null
                base = resolved
            }
            val rssUrl = base + "/.rss"
            val req = Request.Builder().url(rssUrl).header("User-Agent", UA).get().build()
            val body = client.newCall(req).execute().use { r ->
                if (!r.isSuccessful) return@runCatching null
                // A missing body reads as empty, which then matches no entry and yields null.
                r.body?.string().orEmpty()
            }
            // take only the first <entry> (the main post), not the nested comments
            val entry = Regex("(?s)<entry>(.*?)</entry>").find(body)?.groupValues?.get(1) ?: return@runCatching null

            val title = tagContent(entry, "title")?.let(::unescape)?.trim()
            val thumb = Regex("<media:thumbnail[^>]+url=\"([^\"]+)\"").find(entry)
                ?.groupValues?.get(1)?.let(::unescape)
            val contentHtml = tagContent(entry, "content")?.let(::unescape) ?: ""
            // The markup between the SC_OFF and SC_ON markers is kept when present, otherwise the
            // whole unescaped content.
            val innerHtml = Regex("(?s)<!-- SC_OFF -->(.*?)<!-- SC_ON -->").find(contentHtml)?.groupValues?.get(1) ?: contentHtml
            // drop the trailing "submitted by /u/x" + [link] [comments] footer
            val mediaHtml = Regex("(?is)&nbsp;submitted by.*$").replace(innerHtml, "")
                .replace(Regex("(?is)submitted by\\s+<a.*$"), "").trim()
            // The fallback order is feed thumbnail, then the first absolute img src, then a link
            // to i.redd.it, preview.redd.it or i.imgur.com.
            val image = thumb
                ?: Regex("<img[^>]+src=\"(https?://[^\"]+)\"").find(mediaHtml)?.groupValues?.get(1)
                ?: Regex("""href="(https?://(?:i\.redd\.it|preview\.redd\.it|i\.imgur\.com)/[^"]+)"""").find(mediaHtml)?.groupValues?.get(1)
            val text = Html.fromHtml(mediaHtml, Html.FROM_HTML_MODE_LEGACY).toString()
                .replace(Regex("\\s+"), " ").trim()
            val author = tagContent(entry, "name")?.trim()
            // A non-blank body is capped at 200 characters; with no text but an author, the
            // excerpt becomes the author followed by "on Reddit".
            val excerpt = when {
                text.isNotBlank() -> text.take(200)
                author != null -> "$author on Reddit"
                else -> null
            }
            // if we only got reddit's generic placeholder (no author thumbnail), no image
            val finalImage = image?.takeIf { !isGenericImage(it) }
            Card(title, excerpt, finalImage, mediaHtml)
        }.getOrNull()
    }

    /** True for reddit's generic subreddit/placeholder images, not a real post image. */
    fun isGenericImage(url: String): Boolean =
        url.contains("redditstatic.com") || url.contains("reddit-logo") || url.contains("snoo")

    private fun tagContent(entry: String, name: String): String? {
        // The match is non-greedy and dot-all, so it returns the inner text of the first matching
        // tag even across lines.
        val m = Regex("(?s)<" + name + "[^>]*>(.*?)</" + name + ">").find(entry)
        return m?.groupValues?.get(1)
    }

    /**
     * Replacing &amp; last turns &amp;lt; into &lt; rather than <.
     */
    private fun unescape(s: String): String = s
        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&#39;", "'").replace("&#x27;", "'").replace("&amp;", "&")
}
