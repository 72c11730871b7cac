package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.mail.InboxMessage
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Files the mail as a link card into today's grampicks page and connects the
 * mail to that page. Returns false if it was already there (so the caller can
 * say so), null on failure.
 */
internal fun placeInAllPicks(
    m: InboxMessage,
    dayService: CalendarDayService,
    file: File,
    ctx: Context,
): Boolean? = runCatching {
    // The day is read once so the card and the connection key name the same date, even across
    // midnight.
    val placedDay = LocalDate.now(); val page = "grampicks"
    val linkUri = "mail://${m.id}"
    val existing = dayService.load(file, placedDay, null, Locale.getDefault())
    // Pages may carry a '#' suffix, so only the part before it is compared. A card with the same
    // mail link counts as already placed.
    val wasThere = existing.imageElements.any { it.page.substringBefore('#') == page && it.sourceLink == linkUri }
    if (!wasThere) {
        val from = m.fromName.ifBlank { m.fromEmail }.ifBlank { "Unknown sender" }
        val day = Instant.ofEpochMilli(m.date).atZone(ZoneId.systemDefault())
            .toLocalDate().format(DateTimeFormatter.ofPattern("MMM d", Locale.getDefault()))
        val subj = m.subject.ifBlank { "(no subject)" }
        // Link card with the sender/date as the meta line.
        val card = LinkCardRenderer.render(
            predocBg = "", line1 = subj, line2 = "mail",
            meta = "$from · $day",
            snippet = m.snippet.ifBlank { m.body }.trim().take(400),
        )
        PickingsPlacement.place(dayService, file, card, placedDay, page,
            linkUri, from, label = m.subject)
        ConnectionStore.connect(
            ctx.applicationContext, linkUri, "ledger://$placedDay/$page",
            fromLabel = m.subject.take(60), toLabel = "All Picks",
        )
    }
    // Any exception yields null, even if the card was already placed before the connection failed.
    !wasThere
}.getOrNull()
