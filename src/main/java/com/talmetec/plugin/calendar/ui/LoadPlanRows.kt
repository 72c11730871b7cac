package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.LedgerPost
import com.talmetec.plugin.calendar.nw.LedgerSite
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Fetch each site's space feed in parallel, tagging each post with its site; a site without a space id
 * or whose fetch fails yields an empty list.
 */
suspend fun loadPlanRows(
    plans: List<Triple<LedgerSite, Long, LedgerCommunityBridge.Config>>,
    ctx: Context,
): List<Pair<LedgerSite, LedgerPost>> = coroutineScope {
    // One async per plan runs the fetches concurrently; awaitAll returns results in plan order, so
    // the flattened rows stay grouped by site in input order.
    plans.map { (site, sid, cfg) ->
        async {
            try {
                // A space id of zero or below skips the network call entirely.
                if (sid <= 0) emptyList() else LedgerCorrespondence.fetchSpaceFeed(ctx, sid, config = cfg).map { site to it }
            } catch (e: Exception) {
                emptyList()
            }
        }
    }.awaitAll().flatten()
}
