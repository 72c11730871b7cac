/*
 * Renders one log item off the main thread, picks a source string for it, and hands the bitmap,
 * source and title to the placement chooser.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renders a single log item and places it in the Pickings. */
internal suspend fun placeLogItemInPickings(fragment: ReadingLogFragment, item: LogItem) {
    val bmp = withContext(Dispatchers.IO) {
        renderPickingBitmap(item, fragment)
    }
    // Ledger sources use the item's date in the system default zone.
    val srcDate = Instant.ofEpochMilli(item.millis).atZone(ZoneId.systemDefault()).toLocalDate()
    val src = when {
        // A URL starting with http beats the origin, and any other origin without one gets an
        // empty source.
        !item.url.isNullOrBlank() && item.url!!.startsWith("http") -> item.url!!
        item.origin == LogOrigin.PICKING -> "ledger://$srcDate/pickings"
        item.origin == LogOrigin.AV -> "ledger://$srcDate/day"
        else -> ""
    }
    PickingsPlacement.chooseAndPlace(
        fragment,
        fragment.calendarDayService,
        fragment.documentsRoot(),
        bmp,
        null,
        src,
        item.title,
    )
}
