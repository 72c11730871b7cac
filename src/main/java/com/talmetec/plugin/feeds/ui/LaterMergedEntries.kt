package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/**
 * Gather the Later list entries.
 */
internal suspend fun FeedsFragment.gatherLaterMerged(): List<FeedEntry> =
    gatherLaterList()
