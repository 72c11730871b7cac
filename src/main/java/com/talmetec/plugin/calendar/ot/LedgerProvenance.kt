package com.talmetec.plugin.calendar.ot

import android.content.Context
import java.time.LocalDate

/**
 * Where a page of the ledger was published: the post's address on the user's site, kept per page
 * (its date and key) in the `ledger_provenance` preferences, so a later question about the page can
 * name its published source.
 */
object LedgerProvenance {

    private fun key(date: LocalDate?, pageKey: String) = "${date ?: ""}|$pageKey"

    fun rememberPublished(ctx: Context, date: LocalDate?, pageKey: String, link: String?) {
        if (link.isNullOrBlank()) return
        ctx.getSharedPreferences("ledger_provenance", Context.MODE_PRIVATE).edit().putString(key(date, pageKey), link).apply()
    }

    /** The published address of the page; null when it was never published. */
    fun publishedUrl(ctx: Context, date: LocalDate?, pageKey: String): String? =
        ctx.getSharedPreferences("ledger_provenance", Context.MODE_PRIVATE).getString(key(date, pageKey), null)
}
