package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.io.File
import java.time.LocalDate
import kotlin.Pair

/** Gathers the proposed items under [root]; an empty list if that fails. */
internal class ProposedLoader(val fragment: LedgerItemsFragment, val root: File) {
    /**
     * Any exception from gatherProposed yields an empty list, indistinguishable from having no
     * proposals.
     */
    suspend fun run(): List<Pair<LedgerItem, LocalDate>> =
        runCatching { fragment.gatherProposed(root) }.getOrDefault(emptyList())
}
