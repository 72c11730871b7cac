package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the ledger's events on the paired site (`ledgr/v1/events`, keyed by the item id): a push
 * creates or updates the event there, a delete removes it. Nothing is sent for an item that is
 * not an event, or when no site is paired. A site that can't be reached or refuses throws IOException.
 */
object LedgerEventSync {

    suspend fun pushEvent(ctx: Context, item: LedgerItem) = withContext(Dispatchers.IO) {
        val cfg = LedgerWebBridge.config(ctx)
        if (item.kind != LedgerItem.Kind.EVENT || !cfg.ready) return@withContext
        val r = LedgerWebBridge.call(cfg, "POST", "ledgr/v1/events", LedgerWebBridge.itemJson(item))
        if (!r.ok) throw IOException("event sync: " + LedgerWebBridge.errorOf(r))
    }

    suspend fun deleteEvent(ctx: Context, item: LedgerItem) = withContext(Dispatchers.IO) {
        val cfg = LedgerWebBridge.config(ctx)
        if (item.kind != LedgerItem.Kind.EVENT || !cfg.ready) return@withContext
        val r = LedgerWebBridge.call(cfg, "DELETE", "ledgr/v1/events/${item.id}")
        if (!r.ok && r.code != 404) throw IOException("event sync: " + LedgerWebBridge.errorOf(r))
    }
}
