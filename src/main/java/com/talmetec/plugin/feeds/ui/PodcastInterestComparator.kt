package com.talmetec.plugin.feeds.ui

import kotlin.comparisons.compareValues
import kotlin.Pair

/**
 * Sorts pairs by their String first component, case-insensitively.
 * Used by FeedsFragment.showPodcastInterests.
 */
class PodcastInterestComparator : Comparator<Pair<String, *>> {
    /**
     * Only first is compared, so pairs with equal names tie whatever their second value.
     */
    override fun compare(a: Pair<String, *>, b: Pair<String, *>): Int =
        compareValues(a.first.lowercase(), b.first.lowercase())
}
