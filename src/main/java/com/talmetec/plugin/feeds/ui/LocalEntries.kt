package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.LocalFeedStore

/** Gather the current local feed's entries from [LocalFeedStore]. */
internal suspend fun FeedsFragment.loadLocalEntries(): List<FeedEntry> =
    LocalFeedStore.entries(requireContext(), localSub)
