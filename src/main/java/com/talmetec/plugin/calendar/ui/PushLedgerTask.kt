package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerTaskSync

/** Pushes [task] through the task sync; failures are returned as a failed [Result]. */
internal suspend fun pushLedgerTask(
    ctx: Context,
    task: LedgerItem
): Result<Unit> = runCatching {
    // runCatching also catches coroutine cancellation and returns it as a failed Result.
    LedgerTaskSync.pushTask(ctx, task)
}
