package com.talmetec.plugin.feeds.nw

import android.content.Context
import com.talmetec.plugin.feeds.da.FeedEntry
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Feeds kept on this device alone, for use without a Miniflux server: the subscriptions in
 * `filesDir/local-feeds.json`, each read through [RssParser] when its entries are listed.
 */
object LocalFeedStore {

    data class Sub(val url: String, val title: String)

    private fun file(ctx: Context) = File(ctx.filesDir, "local-feeds.json")

    @Synchronized
    fun subs(ctx: Context): List<Sub> {
        val f = file(ctx)
        if (!f.isFile) return emptyList()
        val arr = JSONArray(f.readText())
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map { Sub(it.getString("url"), it.optString("title")) }
    }

    @Synchronized
    private fun save(ctx: Context, subs: List<Sub>) {
        file(ctx).writeText(JSONArray(subs.map { JSONObject().put("url", it.url).put("title", it.title) }).toString())
    }

    /** Subscribes to the feed at [feedUrl] once it reads as a feed; the subscription, or null when it does not. */
    fun add(ctx: Context, feedUrl: String): Sub? {
        val feed = runCatching { fetch(feedUrl) }.getOrNull() ?: return null
        val sub = Sub(feedUrl, feed.title.ifBlank { feedUrl })
        synchronized(this) { save(ctx, subs(ctx).filter { it.url != feedUrl } + sub) }
        return sub
    }

    /** Subscribes to each address of [urls] not yet subscribed, under its title there; how many were new. */
    @Synchronized
    fun importOpml(ctx: Context, urls: Map<String, String>): Int {
        val have = subs(ctx)
        val fresh = urls.keys.filter { u -> have.none { it.url == u } }
        save(ctx, have + fresh.map { Sub(it, urls.getValue(it)) })
        return fresh.size
    }

    @Synchronized
    fun remove(ctx: Context, feedUrl: String) = save(ctx, subs(ctx).filter { it.url != feedUrl })

    /** The entries of the feed [sub] names (every local feed when null), newest first; a feed that can't be read adds none. */
    fun entries(ctx: Context, sub: String?): List<FeedEntry> =
        subs(ctx).filter { sub == null || it.url == sub }.flatMap { s ->
            val feed = runCatching { fetch(s.url) }.getOrNull() ?: return@flatMap emptyList()
            val title = feed.title.ifBlank { s.title }
            feed.items.map { i ->
                FeedEntry(localId(s.url, i.guid), i.title, title, i.link, i.imageUrl, i.content, i.published, false, "Local Feeds", i.audioUrl)
            }
        }.sortedByDescending { it.publishedAt }

    /** Local ids are negative, so they never meet a server's entry ids. */
    fun localId(feedUrl: String, guid: String): Long = -((feedUrl + "\n" + guid).hashCode().toLong() and 0x7fffffffL) - 1

    private fun fetch(url: String): RssParser.Feed {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 15000
        c.readTimeout = 30000
        return c.inputStream.use { input: InputStream -> RssParser.parse(input) }
            .also { if (it.items.isEmpty() && it.title.isEmpty()) error("not a feed: $url") }
    }
}
