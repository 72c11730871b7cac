package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.view.View
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteAffinity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.LocalDate
import java.util.Date

/**
 * Merges the site's due cards and bookings into the ledger list as
 * read-only synthetic rows: a task per card (title, board, due date) and
 * an event per booking (title, person, time, marked when cancelled or
 * rejected). Fetched on the IO dispatcher and shown on top of the local
 * items. Nothing is loaded unless the boards or the bookings config is ready.
 */
internal suspend fun LedgerItemsFragment.loadAndMergeSiteDueCards(
    ctx: Context,
    localItems: List<LedgerItem>,
    start: LocalDate,
    end: LocalDate,
) {
    // A missing per-feature config falls back to the general site config;
    // either source being ready is enough to read.
    val boardsCfg = SiteAffinity.boardsConfigFor(ctx, "site_boards")
    val bookingCfg = SiteAffinity.boardsConfigFor(ctx, "bookings")
    // The general config is read on the IO dispatcher even when both per-feature configs exist.
    val legacy = withContext(Dispatchers.IO) { LedgerWebBridge.config(ctx) }
    // With neither source ready, nothing is fetched and the list is left untouched.
    if (!(boardsCfg ?: legacy).ready && !(bookingCfg ?: legacy).ready) return
    val raw = if ((boardsCfg ?: legacy).ready) {
        withContext(Dispatchers.IO) { LedgerWebBridge.fetchSiteDueCards(ctx, boardsCfg) }
    } else emptyList()
    // Only cards due within the shown range.
    val cards = raw.filter { c ->
        val d = c.dueAt?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // The range is inclusive; cards with no due date or an unparseable one are dropped.
        d != null && !d.isBefore(start) && !d.isAfter(end)
    }
    // Only bookings whose local start date falls within the shown range.
    val bookings = (if ((bookingCfg ?: legacy).ready) {
        // Bookings whose start time yields no local date and time are dropped.
        withContext(Dispatchers.IO) {
            LedgerWebBridge.fetchSiteBookings(ctx, start, end, bookingCfg)
        }.mapNotNull { b -> bookingLocalTime(b.startTime)?.let { b to it } }
    } else emptyList())
        .filter { (_, dt) -> !dt.first.isBefore(start) && !dt.first.isAfter(end) }
    // The fragment may have been detached while suspended; no results leave the current list as it
    // is.
    if (!isAdded || (cards.isEmpty() && bookings.isEmpty())) return
    val cardRows = cards.map { c ->
        LedgerItem(
            id = "sitecard-${c.id}",
            kind = LedgerItem.Kind.TASK,
            text = "${c.title}   ·   ${c.board}" +
                (c.dueAt?.take(10)?.let { "   ·   📅 $it" } ?: ""),
            date = Date(),
            top = Float.MAX_VALUE,
            stage = c.bucket,
            // Anchored to the card's site board.
            board = c.boardId.toString(),
        )
    }
    // Bookings become event rows with their local start time as meetingAt;
    // cancelled or rejected ones get a marker in the text.
    val bookingRows = bookings.map { (b, dt) ->
        val time = dt.second
        val cancelled = b.status == "cancelled" || b.status == "rejected"
        LedgerItem(
            id = "booking-${b.id}",
            kind = LedgerItem.Kind.EVENT,
            text = "${b.title}   ·   ${b.person}   ·   🕘 $time" +
                (if (cancelled) "   ·   cancelled" else ""),
            date = Date(),
            top = Float.MAX_VALUE,
            time = time,
            stage = b.bucket,
        )
    }
    // The "sitecard-" and "booking-" prefixes keep card and booking ids apart.
    val site = cardRows + bookingRows
    adapter.setReadOnlyIds(site.map { it.id }.toSet())
    // Local items come first and site rows follow.
    adapter.submit(localItems + site)
    // The list holds at least one site row here.
    binding.emptyText.visibility = View.GONE
}
