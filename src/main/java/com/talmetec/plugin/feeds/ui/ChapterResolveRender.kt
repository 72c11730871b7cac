package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/** Re-render the open article only if it is still the one displayed. */
internal suspend fun FeedsFragment.renderArticleIfCurrent(entry: FeedEntry) {
    if (!isAdded) return
    // The user may have opened another article while chapters loaded.
    if (currentArticle?.id != entry.id) return
    renderArticle()
}
