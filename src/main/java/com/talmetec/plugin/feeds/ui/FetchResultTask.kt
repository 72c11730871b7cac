package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.MinifluxClient

import java.time.ZoneId

/** Fetches the entry list for the current view mode, merged with the lens categories when a lens is set. */
class FetchResultTask(private val viewMode: String, private val fragment: FeedsFragment, private val url: String, private val token: String, private val lens: String?) {
    fun run(): MinifluxClient.Result<List<FeedEntry>> {
        val base = when (viewMode) {
            "read" -> fragment.miniflux.fetchRead(url, token)
            "stars" -> fragment.miniflux.fetchStarred(url, token)
            "edition" -> { val (s, e) = fragment.navWindow()
                val zone = ZoneId.systemDefault()
                fragment.miniflux.fetchPublishedWindow(url, token, null, s.atStartOfDay(zone).toEpochSecond(), e.atStartOfDay(zone).toEpochSecond(), 300) }
            "both" -> fragment.miniflux.fetchEverything(url, token)
            else -> fragment.miniflux.fetchUnread(url, token)
        }
        return if (lens != null) fragment.unionLensCategories(url, token, viewMode, lens, base) else base
    }
}
