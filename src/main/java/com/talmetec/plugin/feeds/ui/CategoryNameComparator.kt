package com.talmetec.plugin.feeds.ui

import kotlin.comparisons.compareValues

/**
 * Sorts category names alphabetically, case-insensitively.
 * Used by FeedsFragment.showCategory.
 */
class CategoryNameComparator : Comparator<String> {
    /**
     * Names that differ only in case compare as equal (0).
     */
    override fun compare(a: String, b: String): Int = compareValues(a.lowercase(), b.lowercase())
}
