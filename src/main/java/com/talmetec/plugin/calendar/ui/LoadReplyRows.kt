package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.LedgerReply
import com.talmetec.plugin.calendar.nw.LedgerSite
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Fetch each site's reply feed, tagging each reply with the site it came from; a failed fetch yields an empty list. **/
suspend fun loadReplyRows(
    plans: List<Pair<LedgerSite, LedgerCommunityBridge.Config>>,
    ctx: Context,
): List<Pair<LedgerSite, LedgerReply>> = coroutineScope {
    // awaitAll keeps the input order, so replies stay grouped per site in plan order.
    plans.map { (site, cfg) ->
        async {
            // Catching inside each async keeps one site's failure from cancelling the sibling
            // fetches in this scope.
            try {
                LedgerCorrespondence.fetch(ctx, cfg).map { site to it }
            } catch (e: Exception) {
                emptyList()
            }
        }
    }.awaitAll().flatten()
}
