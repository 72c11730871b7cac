package com.talmetec.plugin.feeds.ui

import kotlin.io.readBytes

/**
 * iTunes Search for podcasts. No auth; terms are sent encoded. Any network/parse
 * failure degrades to an empty list so the UI shows "no shows found" rather than crashing.
 */
object PodcastSearch {

    fun search(q: String): List<FeedsFragment.PodHit> = runCatching {
        // Encoding keeps spaces and '&' in the query from breaking the URL, e.g. "tech news" is
        // sent as tech+news.
        val term = java.net.URLEncoder.encode(q, "UTF-8")
        val url = java.net.URL(
            "${com.talmetec.plugin.feeds.nw.PodcastDirectory.base}/search?media=podcast&limit=20&term=$term")
        val json = org.json.JSONObject(String(url.readBytes()))
        val results = json.optJSONArray("results") ?: return@runCatching emptyList()
        (0 until results.length()).mapNotNull { i ->
            val o = results.getJSONObject(i)
            val feed = o.optString("feedUrl")
            // A hit without a feedUrl cannot be subscribed to, so it is dropped. A blank name
            // falls back to the feed URL.
            if (feed.isBlank()) null
            else FeedsFragment.PodHit(
                name = o.optString("collectionName").ifBlank { feed },
                author = o.optString("artistName"),
                art = o.optString("artworkUrl100"),
                feed = feed)
        }
    }.getOrDefault(emptyList())
}
