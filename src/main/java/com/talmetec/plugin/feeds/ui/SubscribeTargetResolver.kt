package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.feeds.nw.LocalFeedStore
import com.talmetec.plugin.feeds.nw.MinifluxClient

/**
 * Subscribes to a resolved feed URL: on the Miniflux server when [base] and [token] are set,
 * else in the on-device [LocalFeedStore].
 *
 * Returns a note saying where the feed landed, or null when the subscribe did not succeed.
 */
class SubscribeTargetResolver(
    private val base: String,
    private val token: String,
    private val ctx: Context,
    private val feedUrl: String,
) {
    suspend operator fun invoke(): String? =
        if (base.isNotBlank() && token.isNotBlank()) {
            runCatching {
                // A thrown error and a non-Ok result both become null, so the caller gets one
                // failure signal.
                MinifluxClient().createFeed(base, token, feedUrl, null)
            }.getOrNull().takeIf { it is MinifluxClient.Result.Ok }?.let { "your feeds — every device" }
        } else if (LocalFeedStore.add(ctx.applicationContext, feedUrl) != null) {
            "Local Feeds — this device"
        } else {
            // LocalFeedStore.add returned null, so nothing was stored.
            null
        }
}
