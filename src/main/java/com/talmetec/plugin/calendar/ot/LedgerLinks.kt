package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ot.LedgerPaths
import java.io.File
import java.time.LocalDate

/** The [[wikilinks]] placed on the ledger's pages: which page of which day links to what. */
object LedgerLinks {

    /** A link to the note named [target]. */
    data class Link(val target: String)

    /** Keeps that [date]'s page [pageKey] holds [link], once, in the ledger's `links.tsv`. */
    fun record(ctx: Context, date: LocalDate, pageKey: String, link: String) {
        val file = File(LedgerPaths.documentsRoot(ctx), "links.tsv")
        val line = listOf(date.toString(), pageKey, link).joinToString("\t") { it.replace('\t', ' ').replace('\n', ' ') }
        synchronized(this) {
            if (file.exists() && file.readLines().contains(line)) return
            file.parentFile?.mkdirs()
            file.appendText(line + "\n")
        }
    }
}
