/*
 * Tokenizes the query, gathers hits on the IO dispatcher, then rebuilds the rows: a note when
 * nothing matched, otherwise one row per hit, with the ledger fonts applied last.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.ot.LedgerFonts
import com.talmetec.plugin.calendar.ot.LedgerSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Searches the ledger for [query] and paints one row per hit (title, then a match snippet). */
internal suspend fun ReaderFragment.showBookSearchResults(
    query: String,
    rows: LinearLayout,
    ctx: Context,
    dp: Float,
) {
    val toks = LedgerSearch.tokens(query)
    val hits = withContext(Dispatchers.IO) { gatherBookHits(ctx, toks) }
    // The fragment may have detached during the IO wait, so no views are touched then.
    if (!isAdded) return
    rows.removeAllViews()
    if (hits.isEmpty()) {
        showBookSearchNote(rows, ctx, dp, "Nothing in the ledger.")
        return
    }
    hits.forEach { h ->
        rows.addView(TextView(ctx).apply {
            // A blank title falls back to the source, and the second line is the text window
            // around the tokens.
            text = "${h.title.ifBlank { h.source }}\n${LedgerSearch.window(h.text, toks)}"
            textSize = 14f
            setTextColor(Color.BLACK)
            setPadding(showBookSearchPx(dp, 4), showBookSearchPx(dp, 10), showBookSearchPx(dp, 4), showBookSearchPx(dp, 10))
        })
    }
    LedgerFonts.applyTree(rows)
}
