/*
 * Sorts tag infos by created field descending, by passing b before a to compareValues.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerTags

/** Newest created first. */
internal class SeedBedCreatedComparator :
    Comparator<LedgerTags.TagInfo> {
    override fun compare(
        a: LedgerTags.TagInfo,
        b: LedgerTags.TagInfo,
    ): Int = compareValues(b.created, a.created)
}
