package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedCache

/** Loads the cached entries for a cache key, or an empty list when loading fails. */
class WarmCacheTask(private val fragment: FeedsFragment, private val ck: String) {
    fun run(): List<FeedEntry> = runCatching { FeedCache.loadEntries(fragment.requireContext(), ck) }.getOrElse { emptyList() }
}
