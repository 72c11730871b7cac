package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import java.io.File

/**
 * Export the [pages] to a PDF in the cache's exports folder, off the main thread. Returns null
 * when rendering fails.
 */
internal class ExportPagesFile(private val context: android.content.Context, private val fragment: CalendarDayFragment, private val pages: List<Pair<String, CalendarPdfRenderer.PageContent>>) {
    suspend fun run(): File? {
        // Any throw while creating or rendering gives null instead of a partial file.
        return try {
            val dir = File(context.cacheDir, "exports").apply { mkdirs() }
            // The name depends only on the current date, so exporting the same date twice targets
            // the same path.
            val file = File(dir, "note-${fragment.currentDate}.pdf")
            CalendarPdfRenderer.renderMonthToPdf(pages, file, context = context)
            file
        } catch (e: Throwable) { null }
    }
}
