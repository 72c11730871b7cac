package com.talmetec.plugin.feeds.ot

import android.webkit.WebView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import org.json.JSONTokener

/** Reads the current web selection from the live page on demand. [wire] installs a selectionchange listener
 *  ([WIRE_JS]) that records the latest non-blank selection; when supported it is also registered as a
 *  document-start script for every page. [probe] reads `window.getSelection()` directly and falls back to the
 *  recorded selection while it is fresh. The `__ledgerSelWired` window flag makes repeated wiring a no-op. */
object WebSelectionBridge {

    // Registers a selectionchange listener once per page; it only records, never acts.
    //
    // Also captures the selection's hyperlinks: every http(s) `<a href>` inside the selected range, as
    // `label → url` (or just the url when the label is empty or equal to it), one per line; if there are none,
    // the http(s) anchor enclosing the selection. The links follow the selected text after a newline in `__ledgerSel`.
    private const val WIRE_JS = """(function(){if(window.__ledgerSelWired)return;window.__ledgerSelWired=1;function __ledgerLinks(){try{var sel=window.getSelection();if(!sel||!sel.rangeCount)return '';var r=sel.getRangeAt(0);var frag=r.cloneContents();var as=frag.querySelectorAll?frag.querySelectorAll('a[href]'):[];var out=[],seen={};for(var i=0;i<as.length;i++){var h=as[i].href||'';if(!/^https?:/.test(h)||seen[h])continue;seen[h]=1;var l=(as[i].textContent||'').trim().replace(/\s+/g,' ');out.push(l&&l!==h?(l+' \u2192 '+h):h);}if(!out.length){var n=r.commonAncestorContainer;if(n&&n.nodeType===3)n=n.parentElement;var a=n&&n.closest?n.closest('a[href]'):null;if(a&&/^https?:/.test(a.href))out.push(a.href);}return out.join('\n');}catch(e){return '';}};document.addEventListener('selectionchange',function(){var s=window.getSelection?String(window.getSelection()):'';if(s&&s.trim()){var l=__ledgerLinks();window.__ledgerSel=l?(s+'\n'+l):s;window.__ledgerSelAt=Date.now();}});})()"""

    // Recency window (ms) within which a recorded selection is still returned by the probe.
    const val FRESH_MS = 20000L

    // View tag key marking a WebView whose document-start wiring has been registered.
    private const val TAG_DOC_START = 1579075565

    /** Install wiring into this WebView and, when DOCUMENT_START_SCRIPT is supported, into every future page
     *  (registered once per WebView for `setOf("*")`). */
    fun wire(view: WebView?) {
        if (view == null) return
        // The tag is set before the feature check, so registration is attempted at most once per
        // WebView. This holds even when the feature is unsupported or the call throws.
        if (view.getTag(TAG_DOC_START) == null) {
            view.setTag(TAG_DOC_START, true)
            // A registration failure is swallowed so that the wiring of the current page below
            // still runs.
            runCatching {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
                    // The "*" rule applies the script to every origin. Pages and frames loaded
                    // later get the listener before their own scripts run.
                    WebViewCompat.addDocumentStartJavaScript(view, WIRE_JS, setOf("*"))
                }
            }
        }
        // Idempotent (the wired flag) — also covers the page already loaded without it.
        view.evaluateJavascript(WIRE_JS, null)
    }

    // Reads the live selection now (with its links), else the recorded one while fresh. Returns '' when there is
    // no selection. `\\n` keeps the JS escape so the separator is produced at runtime.
    private const val PROBE_JS =
        "(function(){function __ledgerLinks(){try{var sel=window.getSelection();if(!sel||!sel.rangeCount)return '';var r=sel.getRangeAt(0);var frag=r.cloneContents();var as=frag.querySelectorAll?frag.querySelectorAll('a[href]'):[];var out=[],seen={};for(var i=0;i<as.length;i++){var h=as[i].href||'';if(!/^https?:/.test(h)||seen[h])continue;seen[h]=1;var l=(as[i].textContent||'').trim().replace(/\\s+/g,' ');out.push(l&&l!==h?(l+' \\u2192 '+h):h);}if(!out.length){var n=r.commonAncestorContainer;if(n&&n.nodeType===3)n=n.parentElement;var a=n&&n.closest?n.closest('a[href]'):null;if(a&&/^https?:/.test(a.href))out.push(a.href);}return out.join('\\n');}catch(e){return '';}};" +
            "var s=window.getSelection?String(window.getSelection()):'';if(s&&s.trim()){var l=__ledgerLinks();return l?(s+'\\n'+l):s;}" +
            "if(window.__ledgerSel&&Date.now()-(window.__ledgerSelAt||0)<$FRESH_MS)return window.__ledgerSel;return '';})()"

    /** Deliver the selected text (and any links, after a newline) to [onSelection]; "" when nothing is selected. */
    fun probe(view: WebView, onSelection: (String) -> Unit) {
        // evaluateJavascript hands back the result JSON-encoded. unquote turns it into the plain
        // text that onSelection receives.
        view.evaluateJavascript(PROBE_JS) { raw -> onSelection(unquote(raw)) }
    }

    /** Decode `evaluateJavascript`'s JSON-quoted string result back to plain text, trimmed. Falls back to
     *  stripping surrounding quotes when the value can't be read as a JSON string; null, blank or "null" give "".
     */
    fun unquote(raw: String?): String {
        // A script result of null or undefined arrives as the literal string "null". Treating it
        // as no selection keeps callers from seeing that word as text.
        if (raw.isNullOrBlank() || raw == "null") return ""
        val decoded = runCatching { JSONTokener(raw).nextValue() as? String }.getOrNull()
        // This fallback only strips the outer quotes and leaves any escapes as they are.
        return (decoded ?: raw.removeSurrounding("\"")).trim()
    }
}
