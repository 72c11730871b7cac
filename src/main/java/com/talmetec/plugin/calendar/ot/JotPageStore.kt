package com.talmetec.plugin.calendar.ot

/**
 * The store for SKETCH pages: a [LedgerDocumentStore] using the `sketch-index`
 * folder, the `sketch` prefix and the "Jot" label. The grid counterpart is
 * [GridPageStore].
 */
object JotPageStore : LedgerDocumentStore(
    folder = "sketch-index", prefix = "sketch", label = "Jot")
