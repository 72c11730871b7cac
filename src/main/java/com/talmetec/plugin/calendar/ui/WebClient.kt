/*
 * Drives a SiteWebFragment's web view by blocking ad-host requests with an empty response and,
 * after each load, refreshing back-button state, title and the stored last URL. Navigation is
 * checked in order: a pending tracker OAuth callback, then non-web schemes handed to other apps,
 * then main-frame moves logged as connections. onPageFinished sets the fragment's pageUrl, and
 * shouldOverrideUrlLoading reads it as the source of each connection.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.feeds.ot.WebSelectionBridge
import com.talmetec.plugin.reader.nw.TrackerBridge
import java.io.ByteArrayInputStream

/** The fragment's lateinit binding, or null while it is not yet set. */
private fun SiteWebFragment.bindingOrNull() =
    try { binding } catch (e: UninitializedPropertyAccessException) { null }

class WebClient(private val f: SiteWebFragment) : WebViewClient() {
    override fun shouldInterceptRequest(v: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Blocking happens only in the open web view with ad blocking on and an ad host. Returning
        // null lets the WebView load the request normally.
        if (!f.openWeb || !f.adBlockOn() || !f.isAdHost(request.url?.host)) return null
        val empty = ByteArrayInputStream(ByteArray(0))
        return WebResourceResponse("text/plain", "utf-8", empty)
    }

    override fun onPageFinished(v: WebView, url: String?) {
        // bindingOrNull keeps a load that finishes before the binding is set from throwing.
        f.bindingOrNull()?.let { it.siteWebBack.alpha = if (v.canGoBack()) 1f else 0.3f }
        f.webBackCallback?.isEnabled = v.canGoBack()
        WebSelectionBridge.wire(v)
        // A URL that does not start with http, such as about:blank, leaves pageUrl, the title and
        // the stored last_url unchanged.
        if (!f.openWeb || url == null || !url.startsWith("http")) return
        f.pageUrl = url
        f.bindingOrNull()?.let { it.siteWebTitle.text = v.title?.takeIf { t -> t.isNotBlank() } ?: url }
        v.context.getSharedPreferences("browser_room", 0).edit().putString("last_url", url).apply()
        f.applyEinkSkin(v)
    }

    /** A pending tracker sign-in's OAuth callback is traded for a login off the main thread. */
    override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
        val u = request.url ?: return false
        val trackerId = TrackerBridge.pendingLogin(v.context)
        if (trackerId > 0 && TrackerBridge.isOAuthCallback(u.toString())) {
            val app = v.context.applicationContext
            val redirect = u.toString()
            // Login runs on a plain thread, and the pending login is cleared whether it succeeded
            // or not. The toast and back press are then posted back to the view's thread.
            Thread {
                val ok = runCatching {
                    val base = TrackerBridge.server(app) ?: return@runCatching false
                    TrackerBridge.loginOAuth(base, trackerId, redirect)
                }.getOrDefault(false)
                TrackerBridge.clearPendingLogin(app)
                v.post {
                    // runCatching swallows a throw from requireActivity if the fragment has
                    // detached by the time the post runs.
                    runCatching {
                        Toast.makeText(v.context, if (ok) "📈 Tracker signed in" else "Tracker sign-in didn't take", Toast.LENGTH_SHORT).show()
                        if (ok) f.requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            }.start()
            return true
        }
        // Other schemes are handed to whatever app on the device opens them.
        if (u.scheme !in listOf("http", "https")) {
            try {
                f.startActivity(Intent(Intent.ACTION_VIEW, u))
            } catch (e: Exception) {
                Toast.makeText(v.context, "Nothing on this device opens ${u.scheme}: links", Toast.LENGTH_SHORT).show()
            }
            return true
        }
        // A main-frame page move in the open web view is recorded as one edge, source to destination.
        val origin = f.pageUrl
        // A move to the same URL records no edge. The edge labels are the page title cut to 60
        // characters and the destination host.
        if (f.openWeb && request.isForMainFrame && origin != null && origin != u.toString()) {
            val app = v.context.applicationContext
            val detail = (v.title ?: origin).take(60)
            LedgerSidecarSync.background {
                ConnectionStore.connect(app, "web://$origin", "web://$u", fromLabel = detail, toLabel = u.host ?: u.toString())
            }
        }
        return false
    }
}
