package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.net.Uri

import com.talmetec.plugin.calendar.ot.NotePageTemplates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies a picked image into a new custom template off the main
 * thread, then applies it to the page behind [pageKey].
 */
suspend fun importTemplateJob(
    fragment: CalendarDayFragment,
    ctx: Context,
    pageKey: String,
    uri: Uri,
    name: String
) {
    val entry = withContext(Dispatchers.IO) {
        importTemplateEntry(ctx, uri, name)
    }
    // The IO step can finish after the fragment is detached, so the result is dropped instead of
    // reaching its messages or redraw.
    if (!fragment.isAdded) return
    if (entry == null) {
        fragment.showMessage("Couldn't read that image.")
        return
    }
    NotePageTemplates.set(ctx, fragment.currentDate, pageKey, entry.id)
    fragment.redrawNoteTemplate()
    fragment.showMessage("\u25A4 ${entry.name} — imported, and this page wears it")
}
