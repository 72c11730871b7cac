package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.talmetec.plugin.calendar.nw.SiteAffinity
import com.talmetec.plugin.calendar.nw.SiteBooking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine merge step: the site's bookings are merged into the todo, doing
 * and done columns of [LedgerItemsFragment].
 */
class SiteColumnBookingsMerge(
    private val ctx: Context,
    private val fragment: LedgerItemsFragment,
) {
    suspend fun run() {
        val cfg = SiteAffinity.boardsConfigFor(ctx, "bookings")
        val site = withContext(Dispatchers.IO) { SiteColumnBookingsLoader(ctx, cfg).run() }
        // The fragment can detach while loading, so this returns before binding is touched;
        // bookings whose bucket is none of the three are never shown.
        if (!fragment.isAdded || site.isEmpty()) return
        val b = fragment.binding
        placeBookings(site, fragment, "todo", b.colTodoCards, b.colTodoHead, "TO DO")
        placeBookings(site, fragment, "doing", b.colDoingCards, b.colDoingHead, "DOING")
        placeBookings(site, fragment, "done", b.colDoneCards, b.colDoneHead, "DONE")
    }

    private fun placeBookings(
        bookings: List<SiteBooking>,
        fragment: LedgerItemsFragment,
        bucket: String,
        container: LinearLayout,
        head: TextView,
        title: String,
    ) {
        val mine = bookings.filter { it.bucket == bucket }
        if (mine.isEmpty()) return
        for (booking in mine) {
            container.addView(fragment.siteBookingView(booking))
        }
        // Adds to the count already shown after the "· " in the column head
        val shown = head.text.toString().substringAfterLast("\u00b7 ").trim().toIntOrNull() ?: 0
        // With head "TO DO · 3" and two matches this writes "TO DO · 5"; a head without "· "
        // parses as 0, so it becomes "TO DO · 2".
        head.text = "$title \u00b7 ${shown + mine.size}"
    }
}
