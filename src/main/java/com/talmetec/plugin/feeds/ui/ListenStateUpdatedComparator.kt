package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.calendar.da.v2.ListenState

import kotlin.comparisons.compareValues

/**
 * Sorts listen-state rows most-recently-updated first.
 * Used by FeedsFragment.shelfRows.
 */
class ListenStateUpdatedComparator : Comparator<ListenState> {
    /**
     * b is compared before a, so larger updated values sort first.
     */
    override fun compare(a: ListenState, b: ListenState): Int = compareValues(b.updated, a.updated)
}
