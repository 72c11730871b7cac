package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Load board rows of every site (in parallel), flattened. */
internal suspend fun CoroutineScope.loadBoardRowsOfSites(
    sites: List<LedgerSite>,
    fragment: SiteBoardsFragment
): List<SiteFetch.SiteBoardRow> =
    sites.map { async { loadBoardRowsOfSite(it, fragment) } }.awaitAll().flatten()
