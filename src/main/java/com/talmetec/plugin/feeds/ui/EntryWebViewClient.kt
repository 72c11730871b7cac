package com.talmetec.plugin.feeds.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.FeedCache
import com.talmetec.plugin.feeds.ot.WebSelectionBridge
import com.talmetec.ui.plugin.LedgerPlayer

/** WebView client of the article pane. */
class EntryWebViewClient(private val entry: FeedEntry, private val owner: FeedsFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        WebSelectionBridge.wire(view)
        // The blank check keeps a blank capture url from matching an entry whose url is also
        // blank.
        if (LedgerPlayer.isActive() && LedgerPlayer.capture?.url?.isNotBlank() == true && LedgerPlayer.capture?.url == entry.url) owner.wireTtsFollow()
    }

    // Serve images from the on-device image cache.
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString() ?: return null
        if (!url.startsWith("http")) return null
        val ctx = owner.context ?: return null
        val f = FeedCache.imageFile(ctx, url)
        // A missing or empty cache file returns null, so the WebView fetches from the network.
        if (!f.isFile || f.length() == 0L) return null
        // The type comes from the extension before any query, e.g. …/pic.PNG?w=300 gives png,
        // image/png; anything unrecognised is served as image/jpeg.
        val mime = when (url.substringBefore('?').substringAfterLast('.').lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "svg" -> "image/svg+xml"
            "avif" -> "image/avif"
            else -> "image/jpeg"
        }
        // If opening fails, null falls back to a normal load.
        return runCatching { WebResourceResponse(mime, null, f.inputStream()) }.getOrNull()
    }

    // `ledger://` links are actions from the article page.
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request != null && !request.isForMainFrame) return false // subresources (CSS, images, fonts): leave alone
        val u = request?.url?.toString() ?: ""
        return when {
            u.startsWith("ledger://bsky-reply") -> {
                owner.openBlueskyComposer(owner.currentArticle?.let { owner.bskyUriById[it.id] } ?: ""); true
            }

            u.startsWith("ledger://listen-play") -> {
                // With no article open nothing plays, yet the link is still consumed.
                owner.currentArticle?.let(owner::playEntryAudio); true
            }

            u.startsWith("ledger://listen-save") -> {
                owner.currentArticle?.let(owner::toggleListenOffline); true
            }

            // Other web links open the link menu.
            u.startsWith("http") -> {
                owner.showPaneLinkMenu(u); true
            }

            else -> false
        }
    }
}
