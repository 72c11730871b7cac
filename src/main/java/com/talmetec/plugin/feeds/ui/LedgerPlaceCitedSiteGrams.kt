/*
 * Starts a note for today and puts one rendered link card on it for each URL, returning the note
 * and a count of cards. Each URL's title and excerpt come from the site catalogue when it has a
 * non-blank excerpt, and are fetched otherwise. The card is then rendered and placed while holding
 * that day's lock. Failures while loading the catalogue, fetching the image, rendering or placing
 * are caught, so one bad URL does not stop the rest.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.io.File
import java.net.URI
import java.time.LocalDate

internal suspend fun placeCitedSiteGrams(
    documents: LedgerDocuments,
    context: Context,
    question: String,
    urls: List<String>,
    sites: List<LedgerSite>,
    service: CalendarDayService,
    file: File,
): Pair<LedgerDocuments.NewNote, Int>? {
    // The question is trimmed and cut to 48 characters, so a 60-character question keeps its first
    // 48; a blank one becomes "Picks".
    val source = question.trim().take(48).ifBlank { "Picks" }
    val day = LocalDate.now()
    // If the note can't be started, nothing is placed and the result is null.
    val note = documents.startNote(context, "grid", source, day) ?: return null
    val catalogue = runCatching { SiteLinker.catalogue(context, sites) }.getOrDefault(emptyList())
    var set = 0
    for (url in urls) {
        val hit = catalogue.firstOrNull { it.url == url }
        val meta =
            if (hit != null && hit.excerpt.isNotBlank()) {
                SiteLinker.Meta(hit.title, hit.excerpt, null)
            } else {
                SiteLinker.meta(url)
            }
        // Metadata built from the catalogue has no image, so it is fetched again just for the
        // image; if that fetch fails, the card has no thumbnail.
        val thumb =
            (meta.image ?: runCatching { SiteLinker.meta(url).image }.getOrNull())?.let {
                SiteLinker.bitmap(
                    it,
                )
            }
        val title = meta.title ?: hit?.title ?: url
        val site = hit?.siteName ?: runCatching { URI(url).host }.getOrNull().orEmpty()
        val card = runCatching {
            LinkCardRenderer.render(
                url,
                title,
                "read",
                thumb,
                site,
                meta.description.orEmpty(),
            )
        }.getOrNull()
        if (card != null) {
            // One lock per day so placements on the same page don't interleave.
            synchronized(DayLocks.locks.getOrPut(note.date.toString()) { Any() }) {
                runCatching {
                    PickingsPlacement.place(
                        service,
                        file,
                        card,
                        note.date,
                        note.key,
                        url,
                        title,
                        heading = title,
                        siteName = site,
                    )
                }
                // This counts cards that were rendered and passed to placement, whether or not
                // place succeeded.
                set += 1
            }
        }
    }
    return note to set
}
