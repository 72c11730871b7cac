/*
 * Asks the language model for an essay outline of a passage, then files the lines in two places:
 * as an "outline" idea in SynthesisIdeaStore, and on a fresh page of today's Notes. The day's
 * load, placement and save run on the IO dispatcher inside one per-day lock. After that the user
 * is told the page number and taken to it.
 */
package com.talmetec.plugin.reader.ui

import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.SynthesisIdeaStore
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Essay outline (classic bullet structure): stores it as an idea and places it on today's Notes.
internal suspend fun ReaderFragment.readerOutline(
    creds: Triple<String, String, String>,
    text: String
) {
    val lines = withContext(Dispatchers.IO) {
        runLlmLines(
            creds,
            "Sketch a CLASSIC bullet-pointed essay outline from the " +
                "book passage below: a one-line thesis, then Intro, three " +
                "Body points each with 1–2 sub-bullets, and a Conclusion. " +
                "Keep each line short. Output ONLY the outline, one " +
                "bullet per line.",
            text
        )
    }
    // An empty result stops here, so nothing is stored or placed.
    if (lines.isEmpty()) {
        showMessage("Couldn't outline that.")
        return
    }
    SynthesisIdeaStore.add(
        requireContext(), LocalDate.now(), lines, "outline",
        if (bookTitle.isBlank()) "book" else bookTitle
    )
    // Holds the page index as a string, and the message shows it 1-based, so "2" reads as page 3.
    var landed = "0"
    withContext(Dispatchers.IO) {
        val root = documentsRoot()
        val today = LocalDate.now()
        // Per-day lock so the day is not loaded and saved concurrently.
        val lock = DayLocks.locks
            .getOrPut(today.toString()) { Any() }
        synchronized(lock) {
            val day = calendarDayService.load(root, today, null, Locale.getDefault())
            landed = placeOnFreshNotesPage(
                day,
                "🗒 Essay outline · " +
                    (if (bookTitle.isBlank()) "book" else bookTitle),
                lines
            )
            // Saving inside the lock keeps another writer from loading the day between the
            // placement and the save.
            calendarDayService.save(root, today, day)
        }
    }
    showMessage("Outline → today's Notes, page ${landed.toInt() + 1}")
    CalendarNavigator
        .toDayNote(this, LocalDate.now(), landed)
}
