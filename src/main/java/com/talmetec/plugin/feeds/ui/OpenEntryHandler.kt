package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/** Open an entry in the reader. Handler. */
class OpenEntryHandler(private val fragment: FeedsFragment) : (FeedEntry) -> Unit {
    /**
     * Lets the fragment's method be passed where a (FeedEntry) -> Unit is expected.
     */
    override fun invoke(e: FeedEntry) = fragment.openEntry(e)
}
