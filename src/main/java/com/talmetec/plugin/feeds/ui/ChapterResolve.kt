package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.feeds.da.Chapter
import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedChapters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Resolve the full chapter list and re-render on the main
 *  thread if it differs from the initial quick list. */
internal suspend fun FeedsFragment.resolveChapters(
    quick: List<Chapter>,
    appCtx: Context?,
    entry: FeedEntry
) {
    // A null appCtx or any failure yields quick, so nothing re-renders.
    val full = runCatching { FeedChapters.forEntry(appCtx!!, entry) }
        .getOrDefault(quick)
    // List equality compares elements, so an identical fetched list is skipped.
    if (full == quick) return
    withContext(Dispatchers.Main) { renderArticleIfCurrent(entry) }
}
