package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/** Toggle the starred flag of an entry. Handler. */
class ToggleStarHandler(private val fragment: FeedsFragment) : (FeedEntry) -> Unit {
    /**
     * Lets the fragment's method be passed where a (FeedEntry) -> Unit is expected.
     */
    override fun invoke(e: FeedEntry) = fragment.toggleStar(e)
}
