/*
 * Places each ink page on today's note, then switches to the main thread to show one toast with
 * the result, if the fragment is still attached.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.EditText

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.ui.plugin.ScreenFragment

import java.io.File
import java.time.LocalDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Places each ink page on today's note with the source `letter://<stamp>#pN`; a page that fails
 * to place is skipped. Toasts once done.
 */
internal suspend fun placeNotePages(
    pages: List<Bitmap>,
    dayService: CalendarDayService?,
    root: File?,
    stamp: Long,
    subject: String,
    replyTo: InboxMessage?,
    toName: String,
    toIn: EditText,
    toEmail: String,
    fragment: ScreenFragment,
    ctx: Context,
) {
    var placed = 0
    pages.forEachIndexed { i, page ->
        runCatching {
            // Read once per page, so a run that crosses midnight can put later pages on the next
            // day.
            val date = LocalDate.now()
            PickingsPlacement.place(
                dayService = dayService!!,
                root = root!!,
                bitmap = page,
                date = date,
                sourceId = "0",
                paperSource = "letter://${stamp}#p${i + 1}",
                paperTitle = "Letter · ${LetterPad.toLine(replyTo, toName, toIn, toEmail).removePrefix("To ")}" +
                    (if (pages.size > 1) " · p. ${i + 1}" else ""),
                subject = subject.ifBlank { "Letter" },
            )
        }.onSuccess { placed++ }
    }
    withContext(Dispatchers.Main) {
        if (fragment.isAdded) {
            // Counts only the pages that were placed.
            if (pages.isNotEmpty() && placed == 0) {
                LetterPad.toast(ctx, "Couldn't place on today's note")
            } else {
                // Three placed pages show On today's note · 3 pages. One page, or an empty page
                // list, shows just On today's note.
                LetterPad.toast(ctx, "On today's note" + if (placed > 1) " · $placed pages" else "")
            }
        }
    }
}
