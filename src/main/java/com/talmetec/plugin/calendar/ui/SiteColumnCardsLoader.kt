package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.DueCard
import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

/**
 * Site cards for the columns view (the `site_boards` lane). Loads on IO via
 * [run]; empty when the site isn't ready.
 */
class SiteColumnCardsLoader(
    private val boardsCfg: LedgerWebBridge.Config?,
    private val ctx: Context,
) {
    suspend fun run(): List<DueCard> {
        val webCfg = boardsCfg ?: LedgerWebBridge.config(ctx)
        // Readiness falls back to the default config when none is given, but dueCards still
        // receives the original, possibly null, boardsCfg.
        return if (!webCfg.ready) emptyList() else LedgerBoards.dueCards(ctx, config = boardsCfg)
    }
}
