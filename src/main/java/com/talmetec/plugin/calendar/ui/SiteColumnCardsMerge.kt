/*
 * Loads due site cards through SiteColumnCardsLoader on the IO dispatcher and, if the fragment is
 * still added, appends a view for each card to the column matching its bucket. It then raises that
 * column head's tally by the number of cards placed.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.plugin.calendar.nw.DueCard
import com.talmetec.plugin.calendar.nw.SiteAffinity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine merge step: the site's cards are merged into the todo, doing and
 * done columns of [LedgerItemsFragment].
 */
class SiteColumnCardsMerge(
    private val ctx: Context,
    private val fragment: LedgerItemsFragment,
) {
    suspend fun run() {
        val cfg = SiteAffinity.boardsConfigFor(ctx, "site_boards")
        val site = withContext(Dispatchers.IO) { SiteColumnCardsLoader(cfg, ctx).run() }
        // Returning when the fragment is no longer added keeps binding from being reached after
        // detach; an empty result leaves all three heads as they were.
        if (!fragment.isAdded || site.isEmpty()) return
        val b = fragment.binding
        placeCards(site, fragment, "todo", b.colTodoCards, b.colTodoHead, "TO DO")
        placeCards(site, fragment, "doing", b.colDoingCards, b.colDoingHead, "DOING")
        placeCards(site, fragment, "done", b.colDoneCards, b.colDoneHead, "DONE")
    }

    private fun placeCards(
        cards: List<DueCard>,
        fragment: LedgerItemsFragment,
        bucket: String,
        container: LinearLayout,
        head: TextView,
        title: String,
    ) {
        val mine = cards.filter { it.bucket == bucket }
        // A column with no matching cards keeps its head text unchanged.
        if (mine.isEmpty()) return
        for (card in mine) {
            container.addView(fragment.siteCardView(card))
        }
        // Adds to the count already shown after the "· " in the column head
        val shown = head.text.toString().substringAfterLast("\u00b7 ").trim().toIntOrNull() ?: 0
        head.text = "$title \u00b7 ${shown + mine.size}"
    }
}
