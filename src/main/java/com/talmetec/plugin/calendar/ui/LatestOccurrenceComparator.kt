package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerTags
import java.time.LocalDate

/** Newest first by the date of a tag's latest occurrence; tags without occurrences count as LocalDate.MIN. */
private class LatestOccurrenceComparator : java.util.Comparator<LedgerTags.TagInfo> {
    override fun compare(a: LedgerTags.TagInfo, b: LedgerTags.TagInfo): Int {
        fun LedgerTags.TagInfo.latest(): java.time.LocalDate =
            this.occurrences.maxOfOrNull { it.first } ?: LocalDate.MIN
        // Arguments are swapped, so later dates sort first and tags with no occurrences sink to
        // the end.
        return compareValues(b.latest(), a.latest())
    }
}
