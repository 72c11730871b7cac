package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.feeds.da.FeedEntry

/** Write/append note entry to logger. */
internal suspend fun FeedsFragment.logNoteArticle(e: FeedEntry, excerpt: String, note: String) = logArticleEvent(e, excerpt, note)
