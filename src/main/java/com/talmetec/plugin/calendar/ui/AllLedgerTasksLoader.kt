package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

/** Loads every ledger task under the fragment's documents root. */
private class AllLedgerTasksLoader(val fragment: LedgerItemsFragment) {
    /**
     * Unlike the other loaders, exceptions are not caught here and reach the caller.
     */
    suspend fun run(): List<LedgerItem> {
        val root = fragment.documentsRoot()
        return fragment.gatherAllTasks(root)
    }
}
