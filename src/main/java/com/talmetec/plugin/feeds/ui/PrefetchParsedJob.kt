package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedCache
import com.talmetec.plugin.feeds.nw.MinifluxClient
import com.talmetec.plugin.feeds.nw.PaywallBypass

import kotlinx.coroutines.delay

/** Prefetches the parsed content of up to 400 entries into the per-item cache, replacing the
 *  content of up to 30 truncated-looking entries with a paywall-bypassed readable version. */
class PrefetchParsedJob(
    private val entries: List<FeedEntry>, private val appCtx: Context, private val fragment: FeedsFragment,
    private val url: String, private val token: String,
) {
    suspend fun run() {
        val cap = 400
        var bypassBudget = 30
        for (e in entries.take(cap)) {
            if (FeedCache.loadContent(appCtx, e.id) == null) {
                val res = runCatching { fragment.miniflux.fetchContent(url, token, e.id) }.getOrNull()
                var content = if (res is MinifluxClient.Result.Ok) res.value else ""
                if (bypassBudget > 0 && e.url.isNotBlank() && PaywallBypass.looksTruncated(content.ifBlank { null })) {
                    bypassBudget--
                    PaywallBypass.readable(e.url)?.let { content = it }
                    delay(400)
                }
                if (content.isNotBlank()) FeedCache.saveContent(appCtx, e.id, content)
            }
        }
    }
}
