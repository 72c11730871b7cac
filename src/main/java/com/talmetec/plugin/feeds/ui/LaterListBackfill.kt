package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.michaelfilter.nw.IntakePageStore

import java.time.LocalDate

/**
 * Pull the latest Later pages for the last 15 days into the
 * on-device store. Best-effort: errors are swallowed per-day.
 */
internal suspend fun FeedsFragment.backfillLaterList() {
    val ctx = requireContext().applicationContext
    // Offsets 0..14 cover today and the fourteen days before.
    for (offset in 0L until 15L) {
        runCatching {
            IntakePageStore.pullLatest(
                ctx, LocalDate.now().minusDays(offset)
            )
        }
    }
    // Pull any missing days, at most once every five minutes.
    if (System.currentTimeMillis() - lastLaterBackfillMs > 5 * 60 * 1000L) {
        // Stamped before pulling, so a failed pull still waits five minutes.
        lastLaterBackfillMs = System.currentTimeMillis()
        runCatching { IntakePageStore.pullMissingDays(ctx) }
    }
}
