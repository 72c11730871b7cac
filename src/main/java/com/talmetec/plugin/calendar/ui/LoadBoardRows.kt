package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerSite
import kotlinx.coroutines.coroutineScope

/** Load every board of every site (parallel), in a coroutine scope. */
internal suspend fun loadBoardRows(sites: List<LedgerSite>, fragment: SiteBoardsFragment): List<SiteFetch.SiteBoardRow> =
    coroutineScope { loadBoardRowsOfSites(sites, fragment) }
