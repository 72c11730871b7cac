package com.talmetec.ui.main

import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The "From a photo" small-gram apply step: file recognized text on "today" (task, event or
 * free-text note) off the main thread, light the matching surface and toast.
 *
 * A filed task lights the `pickings` surface; a filed note lights the note surface for today.
 * Nothing filed ⇒ no surface is lit; the toast is shown either way.
 */
internal suspend fun MainActivity.fileOcrText(
    asTask: Boolean,
    asEvent: Boolean,
    text: String,
) {
    // Captured once, so the filed day and the note surface lit for it are the same date.
    val today = LocalDate.now()
    val filed = withContext(Dispatchers.IO) {
        fileOcrTextFiled(asTask, today, text, asEvent)
    }
    // Surfaces light only on a successful write, but the toast below always shows.
    if (filed) {
        if (asTask) tellSurfaceGramPlaced("pickings") else tellSurfaceNoteAdded(today)
    }
    toast(
        when {
            !filed -> "Could not file the text"
            asEvent -> "Filed as an event on today"
            asTask -> "Filed as a task on today"
            else -> "Saved as a note"
        },
    )
}
