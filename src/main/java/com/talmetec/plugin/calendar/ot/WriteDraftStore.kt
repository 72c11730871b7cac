package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ot.LedgerPaths
import java.io.File
import java.time.LocalDate

/** The Write buffer kept for a page: its markdown, `drafts/<date>/<page key>.md` under the documents root. */
object WriteDraftStore {

    /** A page's saved Write buffer. */
    data class Draft(val markdown: String)

    /** The buffer saved for [pageKey] on [date]; null when there is none. */
    fun draft(ctx: Context, date: LocalDate, pageKey: String): Draft? =
        File(LedgerPaths.documentsRoot(ctx), "drafts/$date/$pageKey.md").takeIf { it.isFile }?.let { Draft(it.readText()) }
}
