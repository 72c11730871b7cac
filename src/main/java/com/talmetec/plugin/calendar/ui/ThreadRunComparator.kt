package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerMapWeave

/** Ascending snippet time; missing snippets or dates count as 0. */
internal class ThreadRunComparator(private val weave: LedgerMapWeave.Weave) : Comparator<Int> {
    /**
     * Out-of-range indices and null dates both read as 0L, so they sort before post-epoch
     * snippets.
     */
    override fun compare(a: Int, b: Int): Int =
        compareValues(
            weave.snippets.getOrNull(a)?.date?.time ?: 0L,
            weave.snippets.getOrNull(b)?.date?.time ?: 0L,
        )
}
