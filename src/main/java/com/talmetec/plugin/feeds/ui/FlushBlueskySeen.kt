package com.talmetec.plugin.feeds.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.BlueskyFeed

/** Send one batch of Bluesky seen markers; drop exactly these from the
 *  queue on success so a failed send loses nothing. */
internal suspend fun FeedsFragment.flushBlueskySeen(appCtx: Context, batch: List<String>) {
    if (BlueskyFeed.markSeen(appCtx, batch)) {
        // Removes only this batch, so markers queued while the send ran stay pending.
        synchronized(pendingBskySeen) { pendingBskySeen.removeAll(batch.toSet()) }
    }
}
