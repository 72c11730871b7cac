/*
 * Defines, as a JavaScript source string, a page-side function that paints and scrolls to the page
 * text matching one spoken sentence. Each call to `__ledgerFollow` runs the same steps in order.
 * It undoes the previous painting and normalizes the sentence and every text node the same way. It
 * then locates the sentence start in that stream, maps the hit back to DOM nodes, and paints and
 * scrolls. The closure's `marks`, `lastAt` and `lastBody` persist between calls, so calls in
 * reading order let the forward search prefer the next occurrence over an earlier repeat. Text
 * inside SCRIPT, STYLE, NOSCRIPT and TEMPLATE elements never enters the stream.
 */
package com.talmetec.plugin.feeds.ot

/** Read-while-listen: a highlight pinned to the sentence TTS is speaking. Installs
 *  `window.__ledgerFollow(text)` once per page. It tries the CSS Custom Highlight API first and falls
 *  back to outlined spans, clears only what it painted (`marks`), and no-ops on any failure. It works on the
 *  first iframe's document when accessible, else the page document, building one concatenated, normalized
 *  text stream with a (text node, offset) map. Matching uses a probe of the sentence start, searched
 *  at-or-after the previous position first, trying smaller probes before giving up. */
object TtsFollowJs {

    /**
     * Normalization turns curly quotes and primes into straight ones and any space-like character
     * into one space, collapsing runs, so needle and stream compare alike. `map` holds one [node
     * index, offset] pair per kept character, which turns a stream index into a Range boundary.
     * Probes shorter than 8 characters are skipped except the last, so a 5-character sentence is
     * searched only at the 14 slot. For a 9-character needle found at 100, end is
     * min(norm.length-1, 108) and lastAt becomes 109. The paint spans the whole needle length from
     * the hit, capped at the stream end. Scrolling happens only when the start element is within
     * 24px of a viewport edge.
     */
    const val SCRIPT = """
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
