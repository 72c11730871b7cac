/*
 * Puts content onto notes. Text is appended below the lowest element on a note's page, inside that
 * day's lock. A drawn card image is placed on a newly started grid note before the caller's
 * continuation runs.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.LocalDate
import java.util.Locale

/** Writes [body] onto the note [made], below what the note's page already holds. */
fun writeTextOntoNote(ctx: Context, service: CalendarDayService, made: LedgerDocuments.NewNote, body: String) {
    val root = LedgerPaths.documentsRoot(ctx)
    // Loading, appending and saving run under the day's lock, so no other writer to that date can
    // save in between and lose this element.
    DayLocks.withDay(made.date) {
        val day = service.load(root, made.date, null, Locale.getDefault())
        // The bottom is the largest y + height among this page's elements, or 60 for an empty
        // page. For example, elements ending at 200 and 340 give 340, so the text goes at y 364.
        val bottom = day.textElements.filter { it.pageKey == made.key }.maxOfOrNull { it.y + it.height } ?: 60f
        val lines = body.lines().size.coerceAtLeast(1)
        // The height allows 36 per line, and the width leaves 60 on each side of the page width.
        day.textElements.add(TextElement(x = 60f, y = bottom + 24f, width = PickingsPlacement.PAGE_W - 120f, height = 36f * lines, text = body, pageKey = made.key))
        service.save(root, made.date, day)
    }
}

/** A link card has been drawn: it goes onto a new grid note headed [title] on [date], then [function] runs. */
fun onCardReady(documents: LedgerDocuments, context: Context, title: String, subtitle: String, date: LocalDate,
                function: () -> Unit, url: String?, image: Bitmap?) {
    // Without an image nothing is placed, and a note that fails to start also skips placement;
    // function runs in both cases.
    if (image != null) {
        val note = documents.startNote(context, "grid", title, date)
        if (note != null) {
            PickingsPlacement.place(CalendarDayService.create(context), LedgerPaths.documentsRoot(context), image, note.date, note.key,
                sourceLink = url, sourceLabel = subtitle, title = title)
        }
    }
    function()
}
