/*
 * Offers up to three essay prompts from a passage, then places the one the user picks on a fresh
 * page of today's Notes. placeWritingPrompt follows the same locked load-place-save sequence on
 * the IO dispatcher as the outline flow, sharing DayLocks keyed by the date string.
 */
package com.talmetec.plugin.reader.ui

import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.ot.DayLocks
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Writing-prompt generator: propose three essay prompts from the
// passage; placeWritingPrompt puts the chosen one on today's Notes.
internal suspend fun ReaderFragment.writingPrompts(
    creds: Triple<String, String, String>,
    text: String
): List<String> =
    runLlmLines(
        creds,
        "From the book passage below, propose THREE distinct, " +
            "compelling essay writing prompts that could grow from " +
            "these ideas. Output ONLY the three prompts, one per " +
            "line, no numbering.",
        text
    ).take(3)

/**
 * which must index into prompts, usually the list from writingPrompts; an out-of-range index
 * throws after the day is loaded but before it is saved.
 */
internal suspend fun ReaderFragment.placeWritingPrompt(prompts: List<String>, which: Int) {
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
                "✍ Writing prompt · " +
                    (if (bookTitle.isBlank()) "book" else bookTitle),
                listOf(prompts[which])
            )
            calendarDayService.save(root, today, day)
        }
    }
    // The page index is 0-based, so a landed value of "0" is shown as page 1.
    showMessage("Prompt → today's Notes, page ${landed.toInt() + 1}")
    CalendarNavigator
        .toDayNote(this, LocalDate.now(), landed)
}
