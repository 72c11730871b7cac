package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.ot.LedgerUri
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.JournalItem

/** Connects the found journal posts to this day, labelled by title ("archive post" when blank). */
internal fun connectArchiveItems(found: List<JournalItem>, ctx: Context, dayUri: String) {
    for (post in found) {
        val journalUri = LedgerUri.journal(post.id)
        val label = post.title.ifBlank { "archive post" }
        // A blank title falls back to a fixed label, so every connection carries text; the post's
        // date string becomes the receipt date.
        ConnectionStore.connect(ctx, journalUri, dayUri, label = label, receiptDate = post.dateString)
    }
}
