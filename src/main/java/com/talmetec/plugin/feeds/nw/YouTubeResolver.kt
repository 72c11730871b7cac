/*
 * Resolves a channel address to its video feed, fetching the page only when the address lacks a UC
 * id. It then tries JSON keys, meta tags and finally any UC-shaped token in the page.
 */
package com.talmetec.plugin.feeds.nw

import java.net.HttpURLConnection
import java.net.URL

/**
 * Turns a YouTube channel address (`/channel/UC…`, `/@handle`, `/c/name`) into the channel's video feed,
 * reading the channel id from the page when the address does not hold it.
 */
object YouTubeResolver {

    data class Channel(val id: String, val title: String, val feedUrl: String)

    private val ID = Regex("(UC[A-Za-z0-9_-]{22})")

    fun resolve(url: String): Channel {
        val direct = Regex("/channel/(UC[A-Za-z0-9_-]{22})").find(url)?.groupValues?.get(1)
        /**
         * When the address already holds the id, the page stays empty, so the title below falls
         * back to the id.
         */
        val page = if (direct == null) fetch(url) else ""
        val id = direct
            ?: Regex("\"(?:channelId|externalId)\"\\s*:\\s*\"(UC[A-Za-z0-9_-]{22})\"").find(page)?.groupValues?.get(1)
            ?: Regex("<meta itemprop=\"(?:channelId|identifier)\" content=\"(UC[A-Za-z0-9_-]{22})\"").find(page)?.groupValues?.get(1)
            ?: ID.find(page)?.groupValues?.get(1)
            ?: error("No channel at $url")
        val title = Regex("<meta property=\"og:title\" content=\"([^\"]*)\"").find(page)?.groupValues?.get(1).orEmpty()
        /**
         * The feed is built on the address's own scheme and host, so an m.youtube.com address
         * gives an m.youtube.com feed.
         */
        val origin = URL(url).let { "${it.protocol}://${it.authority}" }
        return Channel(id, title.ifBlank { id }, "$origin/feeds/videos.xml?channel_id=$id")
    }

    private fun fetch(url: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 15000
        c.readTimeout = 30000
        return c.inputStream.use { String(it.readBytes()) }
    }
}
