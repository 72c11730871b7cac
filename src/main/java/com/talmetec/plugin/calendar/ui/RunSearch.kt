/*
 * Runs a two-phase search, painting text hits as soon as they arrive and semantic hits later.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.view.View

import com.talmetec.plugin.calendar.ot.LedgerSearch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Textual hits first (local and corpus), then the semantic pass. */
internal suspend fun ReadingLogFragment.runSearch(q: String, seq: Int, appCtx: Context) {
    val toks = LedgerSearch.tokens(q)
    val text = withContext(Dispatchers.IO) { runSearchTextHits(toks) }
    // A newer search or a detached fragment makes these results stale, so they are dropped.
    if (seq != searchSeq || !isAdded) return
    allItems = text
    textHits = dedupe(text)
    paintSearch()

    // Tokens totalling fewer than three characters, for example two, skip the semantic pass.
    val semantic: List<LogItem> =
        if (toks.sumOf { it.length } < 3) emptyList()
        else withContext(Dispatchers.IO) { runSearchRelated(appCtx, q, toks) }
    if (seq != searchSeq || !isAdded) return
    semanticHits = semantic
    semanticPending = false
    binding.progress.visibility = View.INVISIBLE
    paintSearch()
}
