package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/** Gather the Pickings board entries. */
internal suspend fun FeedsFragment.loadPickingsEntries():
    List<FeedEntry> = gatherPickingsBoards()
