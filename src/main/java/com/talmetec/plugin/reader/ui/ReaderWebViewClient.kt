package com.talmetec.plugin.reader.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewFeature

import com.talmetec.ui.plugin.LedgerPlayer

import org.json.JSONObject

import timber.log.Timber

/**
 * The reader WebView's client: lets the fragment serve every request, keeps `ledger.reader`
 * navigation inside the view, opens external main-frame links in a browser, and — on the
 * reading-along book — installs the TTS sentence-follow hook once the page loads.
 */
class ReaderWebViewClient(private val fragment: ReaderFragment) : WebViewClient() {

    // Every request is answered by the fragment.
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        fragment.serve(request.url)

    /**
     * Returning false lets the WebView load the URL itself; returning true means the navigation
     * was handled here and the view stays on its page.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        // The fragment serves this host, so its links stay in the view whatever the frame or
        // scheme.
        if (url.host == "ledger.reader") return false
        // Non-fetchable schemes stay inside the WebView.
        when (url.scheme?.lowercase()) {
            "blob", "data", "about", "javascript" -> return false
        }
        // Only top-level navigation is handed to an external handler.
        if (!request.isForMainFrame) return false
        // startActivity throws when no app can open the URL; that is only logged.
        runCatching { fragment.startActivity(Intent(Intent.ACTION_VIEW, url)) }
            .onFailure { Timber.w(it, "No browser for $url") }
        // True even if no app opened the link, so the reader never leaves the book.
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Reading-along: arm sentence follow on the book that's playing.
        val player = LedgerPlayer
        // The null check stops a null readingBook from matching a null current book name.
        if (player.isActive && player.readingBook != null &&
            player.readingBook == fragment.currentBookName) {
            // The shim returns early if window.__ledgerFollow already exists, so evaluating it
            // again on the same page does nothing.
            view.evaluateJavascript(FOLLOW_SHIM, null)
            // Replaces any earlier callback, so only the page loaded last receives sentences.
            player.onFollowSentence = { sentence ->
                // Pref "tts_follow" (default on) gates the highlight.
                if (fragment.isAdded && fragment.requireContext().getSharedPreferences("MAIN", Context.MODE_PRIVATE)
                        .getBoolean("tts_follow", true)) {
                    // quote produces an escaped JS string literal, so He said "hi" becomes "He
                    // said \"hi\"" and cannot break the script.
                    val q = JSONObject.quote(sentence)
                    // evaluateJavascript must run on the WebView's thread; errors are dropped so
                    // one bad highlight never stops playback.
                    view.post { runCatching {
                        // The guard makes this a no-op on a page where the shim isn't installed.
                        view.evaluateJavascript("window.__ledgerFollow && window.__ledgerFollow($q)", null)
                    } }
                }
            }
        }
        // Without document-start scripts the shim is injected after load instead.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            // This runs after every page load, for every book, not only during reading-along.
            view.evaluateJavascript(ReaderFragment.SHIM_JS, null)
        }
    }

    /**
     * Reading-along: highlights the spoken sentence in the book's text (CSS Custom Highlight API
     * where available, otherwise outlined spans) and scrolls it into view. Whitespace/quotes are
     * normalised and each normalised char is mapped back to its text-node offset, so a match in
     * the normalised text becomes a DOM range. Probes shrink until one matches; later sentences
     * search forward from the last hit.
     */
    private val FOLLOW_SHIM = """
(function(){
  if (window.__ledgerFollow) return;
  var marks = [];
  var lastAt = 0, lastBody = null;
  function doc(){ var f=document.querySelector('iframe'); try { return (f&&f.contentDocument)||document; } catch(e){ return document; } }
  function normChar(c){
    if (c === '\u2018' || c === '\u2019' || c === '\u201a' || c === '\u2032') return "'";
    if (c === '\u201c' || c === '\u201d' || c === '\u201e' || c === '\u2033') return '"';
    if (c === '\u00a0' || c === '\u2009' || c === '\u202f' || /\s/.test(c)) return ' ';
    return c;
  }
  function clear(d){
    if (d.defaultView && d.defaultView.CSS && d.defaultView.CSS.highlights) { try { d.defaultView.CSS.highlights['delete']('tts-follow'); } catch(e){} }
    for (var i = 0; i < marks.length; i++) {
      var m = marks[i]; if (!m.parentNode) continue;
      var t = d.createTextNode(m.textContent); m.parentNode.replaceChild(t, m);
      if (t.parentNode && t.parentNode.normalize) t.parentNode.normalize();
    }
    marks = [];
  }
  window.__ledgerFollow = function(sentence){
    try {
      var d = doc();
      clear(d);
      var needle = '';
      var raw0 = String(sentence || '');
      for (var q = 0; q < raw0.length; q++) { var ch = normChar(raw0[q]); if (ch === ' ' && needle.slice(-1) === ' ') continue; needle += ch; }
      needle = needle.trim();
      if (!needle) return;
      var nodes = [], norm = '', map = [];
      var w = d.createTreeWalker(d.body, NodeFilter.SHOW_TEXT, { acceptNode: function(n){
        var p = n.parentElement; if (!p) return NodeFilter.FILTER_REJECT;
        var t = p.tagName; if (t === 'SCRIPT' || t === 'STYLE' || t === 'NOSCRIPT' || t === 'TEMPLATE') return NodeFilter.FILTER_REJECT;
        return NodeFilter.FILTER_ACCEPT; } }, false);
      var n, ni = 0;
      while ((n = w.nextNode())) {
        var raw = n.textContent;
        for (var i = 0; i < raw.length; i++) { var c = normChar(raw[i]); if (c === ' ' && norm.slice(-1) === ' ') continue; norm += c; map.push([ni, i]); }
        nodes.push(n); ni++;
      }
      if (!norm) return;
      if (lastBody !== d.body) { lastBody = d.body; lastAt = 0; }
      var probes = [60, 40, 24, 14], at = -1, plen = 0;
      for (var pi = 0; pi < probes.length && at < 0; pi++) {
        var probe = needle.slice(0, probes[pi]); if (probe.length < 8 && pi < probes.length - 1) continue;
        at = norm.indexOf(probe, lastAt); if (at < 0) at = norm.indexOf(probe); plen = probe.length;
      }
      if (at < 0) return;
      var end = Math.min(norm.length - 1, at + Math.max(plen, needle.length) - 1);
      var s0 = map[at], e0 = map[end];
      lastAt = at + plen;
      var win = d.defaultView;
      if (win && win.CSS && win.CSS.highlights && win.Highlight) {
        if (!win.__ttsFollowStyled) { win.__ttsFollowStyled = true; var st = d.createElement('style');
          st.textContent = '::highlight(tts-follow){background:rgba(0,0,0,.18);color:inherit}'; d.head.appendChild(st); }
        var r = d.createRange(); r.setStart(nodes[s0[0]], s0[1]); r.setEnd(nodes[e0[0]], e0[1] + 1);
        win.CSS.highlights.set('tts-follow', new win.Highlight(r));
      } else {
        // One outlined span per touched text-node segment — a range across elements can't be
        // surrounded in one go, and a partial wrap is worse than none.
        for (var k = s0[0]; k <= e0[0]; k++) {
          var node = nodes[k]; var from = (k === s0[0]) ? s0[1] : 0; var to = (k === e0[0]) ? e0[1] + 1 : node.textContent.length;
          if (to <= from) continue;
          var rr = d.createRange(); rr.setStart(node, from); rr.setEnd(node, to);
          var span = d.createElement('span'); span.style.outline = '2px solid #000'; span.style.outlineOffset = '1px';
          try { rr.surroundContents(span); marks.push(span); } catch(e) {}
        }
      }
      var el = nodes[s0[0]].parentElement;
      if (el && el.getBoundingClientRect) {
        var b = el.getBoundingClientRect(); var vh = (win && win.innerHeight) || d.documentElement.clientHeight;
        if (b.top < 24 || b.bottom > vh - 24) el.scrollIntoView({ block: 'center' });
      }
    } catch(e){}
  };
})();
"""
}
