/*
 * Returns LedgerBoards' due cards for the given boards config, which may be null, with no
 * readiness check before the fetch.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.DueCard
import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

/** Due-dated site Kanban cards loaded on IO. */
class SiteDueCardsLoader(
    private val ctx: Context,
    private val boardsCfg: LedgerWebBridge.Config?,
) {
    suspend fun run(): List<DueCard> {
        return LedgerBoards.dueCards(ctx, config = boardsCfg)
    }
}
