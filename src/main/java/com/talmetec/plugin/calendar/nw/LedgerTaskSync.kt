package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem

/**
 * Keeps the ledger's tasks on the paired site (`ledgr/v1/tasks`, keyed by the item id): a push
 * creates or updates the task there, a delete removes it. Nothing is sent for an item that is
 * not a task, or when no site is paired. A site that can't be reached or refuses throws IOException.
 */
object LedgerTaskSync {

    suspend fun pushTask(ctx: Context, item: LedgerItem) =
        LedgerWebBridge.syncItem(ctx, item, LedgerItem.Kind.TASK, "ledgr/v1/tasks", delete = false)

    suspend fun deleteTask(ctx: Context, item: LedgerItem) =
        LedgerWebBridge.syncItem(ctx, item, LedgerItem.Kind.TASK, "ledgr/v1/tasks", delete = true)
}
