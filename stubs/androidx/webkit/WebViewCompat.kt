// Stand-in for androidx.webkit (served only as an AAR): the feature check and document-start scripts
// that the article views use. The platform WebView has no document-start script hook, so the feature
// reads as unsupported and callers take their per-page path.
package androidx.webkit

import android.webkit.WebView

object WebViewFeature {
    const val DOCUMENT_START_SCRIPT = "DOCUMENT_START_SCRIPT"

    fun isFeatureSupported(feature: String): Boolean = false
}

object WebViewCompat {
    fun addDocumentStartJavaScript(webView: WebView, script: String, allowedOriginRules: Set<String>): Any =
        throw UnsupportedOperationException("DOCUMENT_START_SCRIPT")
}
