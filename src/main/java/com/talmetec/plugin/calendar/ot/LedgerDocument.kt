package com.talmetec.plugin.calendar.ot

import java.time.LocalDate

/**
 * A ledger document's header data. [subPageCount] is computed lazily from
 * `pageCount` on first access.
 */
class LedgerDocument(
    val key: String,
    val title: String,
    val date: LocalDate,
    val named: Boolean,
    pageCount: () -> Int,
) {
    /**
     * pageCount runs at most once under single-threaded use; NONE mode adds no locking.
     */
    val subPageCount: Int by lazy(LazyThreadSafetyMode.NONE) { pageCount() }
}
