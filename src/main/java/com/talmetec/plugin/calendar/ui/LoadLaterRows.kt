/*
 * Loads at most twelve rows from LaterFeed and returns an empty list if that call fails.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.LaterFeed

/**
 * runCatching turns any exception, including from take, into an empty list rather than
 * propagating.
 */
internal fun loadLaterRows(ctx: Context): List<FeedEntry> =
    runCatching { LaterFeed.rows(ctx, null).take(12) }.getOrDefault(emptyList())
