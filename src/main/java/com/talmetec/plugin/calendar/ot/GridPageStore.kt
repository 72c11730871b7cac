package com.talmetec.plugin.calendar.ot

/**
 * The store for GRID pages: a [LedgerDocumentStore] using the `grid-index`
 * folder, the `grid` prefix and the "Grid" label. The sketch counterpart is
 * [JotPageStore].
 */
object GridPageStore : LedgerDocumentStore(
    folder = "grid-index", prefix = "grid", label = "Grid")
