package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerEventSync
import com.talmetec.plugin.calendar.nw.LedgerTaskSync
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

/** Pushes [task] through the task sync, then the event sync; no paired site or a failure is a failed [Result]. */
internal suspend fun pushLedgerTask(
    ctx: Context,
    task: LedgerItem
): Result<Unit> = runCatching {
    // runCatching also catches coroutine cancellation and returns it as a failed Result.
    check(LedgerWebBridge.config(ctx).ready) { "No site paired" }
    LedgerTaskSync.pushTask(ctx, task)
    LedgerEventSync.pushEvent(ctx, task)
}
