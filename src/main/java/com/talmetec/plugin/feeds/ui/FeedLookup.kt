package com.talmetec.plugin.feeds.ui

import kotlin.io.readBytes

/**
 * Resolves an Apple show [id] to its RSS `feedUrl` via the public iTunes Lookup API.
 * Used by FeedsFragment.subscribeToShow. Any network/parse failure yields "".
 */
class FeedLookup {
    fun lookupFeedUrl(id: String): String = runCatching {
        val url = java.net.URL("${com.talmetec.plugin.feeds.nw.PodcastDirectory.base}/lookup?id=$id")
        // Only the first result is read. A missing array, an empty array or an absent feedUrl all
        // give "".
        org.json.JSONObject(String(url.readBytes())).optJSONArray("results")
            ?.optJSONObject(0)?.optString("feedUrl")
        .orEmpty()
    }.getOrDefault("")
}
