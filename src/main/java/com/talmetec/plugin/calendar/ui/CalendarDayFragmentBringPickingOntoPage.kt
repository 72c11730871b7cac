/*
 * Fetches the picking on the IO dispatcher and places it at the given point. For gram picks, it
 * removes the inbox original, going to disk when the in-memory removal finds nothing. A message
 * then reports the outcome.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bring a picking onto the page at the given point and report the outcome.
 */
internal suspend fun CalendarDayFragment.bringPickingOntoPage(
    cx: Float,
    cy: Float,
    p: CalendarDayFragment.PickingGram,
    appCtx: Context,
) {
    var placed = false
    val pair = withContext(Dispatchers.IO) { fetchPickingPair(appCtx, p) }
    // Stops without a message if the fragment was detached during the fetch.
    if (!isAdded) return
    if (pair != null) placed = placeGramAt(pair.second, cx, cy, pair.first.sourceLink, p.label, pair.first.cardText, pair.first.sourceFeed)
    if (placed && p.fromGramPicks) {
        val gone = removeInboxOriginalInMemory(p)
        if (!gone) withContext(Dispatchers.IO) { removeInboxOriginalFromDisk(appCtx, p) }
    }
    val msg = if (placed) "Brought in ${p.label}" else "Couldn't bring that picking in"
    showMessage(msg, binding.root)
}
