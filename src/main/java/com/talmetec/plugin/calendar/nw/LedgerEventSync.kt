package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem

/**
 * Keeps the ledger's events on the paired site (`ledgr/v1/events`, keyed by the item id): a push
 * creates or updates the event there, a delete removes it. Nothing is sent for an item that is
 * not a event, or when no site is paired. A site that can't be reached or refuses throws IOException.
 */
object LedgerEventSync {

    suspend fun pushEvent(ctx: Context, item: LedgerItem) =
        LedgerWebBridge.syncItem(ctx, item, LedgerItem.Kind.EVENT, "ledgr/v1/events", delete = false)

    suspend fun deleteEvent(ctx: Context, item: LedgerItem) =
        LedgerWebBridge.syncItem(ctx, item, LedgerItem.Kind.EVENT, "ledgr/v1/events", delete = true)
}
