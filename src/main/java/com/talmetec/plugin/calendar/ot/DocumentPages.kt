package com.talmetec.plugin.calendar.ot

import java.time.LocalDate

/**
 * A logical document: its [base] name and its page ids grouped by date.
 */
data class DocumentPages(
    val base: String,
    val byDate: Map<LocalDate, List<String>>,
) {
    /**
     * Sums page ids across all dates. An empty map gives zero, which makes isEmpty true.
     */
    val pageCount: Int = byDate.values.sumOf { it.size }

    /** Dated days, newest-first. */
    val dates: List<LocalDate> = byDate.keys.sortedDescending()

    val isEmpty: Boolean get() = pageCount == 0
}
