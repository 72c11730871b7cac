package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteStore

/** Board rows of one site, or an empty list when the site can't be read. */
internal suspend fun loadBoardRowsOfSite(site: LedgerSite, fragment: SiteBoardsFragment): List<SiteFetch.SiteBoardRow> =
    try {
        val ctx = fragment.requireContext()
        val boards = SiteFetch.boards(site, SiteStore.password(ctx, site.id))
        boards.map { SiteFetch.SiteBoardRow(site, it) }
    } catch (e: Exception) {
        // Any failure gives no rows, so one unreadable site cannot fail the parallel load of the
        // others.
        emptyList()
    }
