/*
 * Orders tag infos by the natural order of their tag; compareValues puts nulls first.
 */
package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.calendar.ot.LedgerTags

class TagInfoComparator : Comparator<LedgerTags.TagInfo> {
    override fun compare(
        a: LedgerTags.TagInfo,
        b: LedgerTags.TagInfo,
    ) = compareValues(a.tag, b.tag)
}
