/*
 * Pushes each card to the web board one after another and sums the outcomes into one status line,
 * sorting each result by the exact text that LedgerWebBridge.pushCard returns.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

/** Push every given card to the web board, tally the outcomes. */
internal class WebBoardPush(
    val toSend: List<LedgerItem>,
    val ctx: android.content.Context
) {
    suspend fun run(): String {
        var sent = 0
        var dup = 0
        var failed = 0
        var firstError = ""
        for (item in toSend) {
            when (val s = LedgerWebBridge.pushCard(ctx, item)) {
                "→ web board" -> sent++
                "Already on the web board" -> dup++
                else -> { failed++; if (firstError.isEmpty()) firstError = s }
            }
        }
        // Any failure hides the counts and returns the first error. Otherwise 3 sent and 1
        // duplicate give "3 sent, 1 already there".
        return if (failed > 0) firstError
        else "$sent sent" + (if (dup > 0) ", $dup already there" else "")
    }
}
