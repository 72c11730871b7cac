package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedCache
import com.talmetec.plugin.feeds.nw.LaterMedia

/** Housekeeping after a feed refresh: prunes the content cache and trims the later media
 *  to the recently loaded entries. */
class RefreshPruneTask(private val appCtx: Context, private val loaded: List<FeedEntry>) {
    fun run() {
        FeedCache.prune(appCtx)
        LaterMedia.keepRecent(appCtx, loaded)
    }
}
