package com.talmetec.plugin.feeds.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

/** Top podcasts of an iTunes genre from the public top-chart RSS (no key).
 *  Each hit carries a "lookup:" id instead of a feed address. Any failure
 *  yields an empty list. */
internal suspend fun fetchTopPodcasts(gid: Int): List<FeedsFragment.PodHit> = withContext(Dispatchers.IO) {
    runCatching {
        val url = "${com.talmetec.plugin.feeds.nw.PodcastDirectory.base}/us/rss/toppodcasts/genre=$gid/limit=25/json"
        val feed = JSONObject(URL(url).readBytes().toString(Charsets.UTF_8)).getJSONObject("feed")
        // A feed with no entry array is an empty chart, not a failure.
        val arr = feed.optJSONArray("entry") ?: return@runCatching emptyList<FeedsFragment.PodHit>()
        (0 until arr.length()).mapNotNull { i ->
            val e = arr.getJSONObject(i)
            val id = e.optJSONObject("id")?.optJSONObject("attributes")?.optString("im:id").orEmpty()
            // Skip entries without an id; they would yield a bare "lookup:" key.
            if (id.isBlank()) return@mapNotNull null
            // Takes the last image listed; a missing or empty array gives empty art.
            val art = e.optJSONArray("im:image")?.let {
                if (it.length() > 0) it.getJSONObject(it.length() - 1).optString("label") else null
            }.orEmpty()
            FeedsFragment.PodHit(
                e.optJSONObject("im:name")?.optString("label").orEmpty(),
                e.optJSONObject("im:artist")?.optString("label").orEmpty(),
                art, "lookup:$id"
            )
        }
    }.getOrElse { emptyList() }
}
