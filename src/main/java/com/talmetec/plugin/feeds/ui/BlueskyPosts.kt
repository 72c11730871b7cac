package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.BlueskyFeed

/**
 * Load up to 200 recent Bluesky posts.
 */
internal suspend fun loadBlueskyPosts(
    ctx: Context
): List<BlueskyFeed.Item> =
    BlueskyFeed.recent(ctx, 200)
