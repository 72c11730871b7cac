package com.talmetec.plugin.feeds.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The show-search coroutine launched from FeedsFragment.showFindShow: runs the blocking
 * [PodcastSearch.search] HTTP call off the main thread, skips if the fragment has gone away,
 * then either shows the "no shows found" message or the tappable hit list via
 * [FeedsFragment.showPodcastResults].
 */
class FindShowSearchTask(
    private val fragment: FeedsFragment,
    private val q: String,
) {
    suspend operator fun invoke() {
        // This is a blocking HTTP call, so it runs on IO. search never throws; failures arrive as
        // an empty list.
        val found = withContext(Dispatchers.IO) { PodcastSearch.search(q) }
        // Once the fragment is detached, the result is discarded before binding is touched.
        if (!fragment.isAdded) return@invoke // user bounced mid-search
        if (found.isEmpty()) {
            fragment.showMessage("No shows found for “$q”", fragment.binding.root)
        } else {
            fragment.showPodcastResults("Shows · tap to subscribe", found)
        }
    }
}
