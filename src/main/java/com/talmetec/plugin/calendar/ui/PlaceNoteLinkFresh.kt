package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerLinks
import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement

/**
 * Place a note link card on the fragment's CURRENT date/page, return a FRESH reloaded [CalendarDay],
 * then record the [[wikilink]] in [LedgerLinks].
 *
 * Placement and reload run under ONE DayLocks lock keyed by the fragment's current ISO date, so the
 * returned day already contains the new placement. Failures of placement, reload or recording are
 * swallowed; a failed reload returns null.
 */
internal suspend fun placeNoteLinkFresh(
    uri: String, label: String, fragment: CalendarDayFragment, title: String,
    ctx: android.content.Context, link: LedgerLinks.Link,
): CalendarDay? {
    // The card is rendered before taking the lock, so bitmap work does not hold up other writers
    // of the same date.
    val bmp = LinkCardRenderer.render(uri, label, "note")
    val dateKey = fragment.currentDate.toString()
    // Every writer for this ISO date shares one monitor, so placement and reload cannot interleave
    // with another write to the day.
    val lock = DayLocks.locks.getOrPut(dateKey) { Any() }
    // The block yields the reload result. A failed placement is ignored and the reload still runs.
    val reloaded = synchronized(lock) {            // synchronized on the shared per-date monitor
        runCatching {
            PickingsPlacement.place(
                service   = fragment.calendarDayService,
                documents = fragment.documentsRoot(),
                bitmap    = bmp,
                day       = fragment.currentDate,
                pagePath  = fragment.notePage ?: "default",
                payloadUri= uri,
                caption   = label,
                addedBy   = title,
            )
        }
        // fresh reload of the day
        runCatching { fragment.calendarDayService.load(
            fragment.documentsRoot(),
            fragment.currentDate, null, java.util.Locale.getDefault()) }.getOrNull()
    }
    // Recorded after the lock is released. A recording failure does not change the returned day.
    runCatching {
        com.talmetec.plugin.calendar.ot.LedgerLinks.record(
            ctx, fragment.currentDate, fragment.notePage ?: "default", "[[${link.target}]]")
    }
    return reloaded
}
