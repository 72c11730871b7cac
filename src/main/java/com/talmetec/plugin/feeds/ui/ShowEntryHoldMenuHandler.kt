package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/** Show contextual menu of an entry (long-press.) Handler. */
class ShowEntryHoldMenuHandler(private val fragment: FeedsFragment) : (FeedEntry) -> Unit {
    /**
     * Lets the fragment's method be passed where a (FeedEntry) -> Unit is expected.
     */
    override fun invoke(e: FeedEntry) = fragment.showEntryHoldMenu(e)
}
