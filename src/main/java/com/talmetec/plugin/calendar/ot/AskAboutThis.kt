package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ui.plugin.ScreenFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * **Ask about this** — hands the open entry/page to [AskBridge]. The page's
 * text is resolved off the main thread first; an empty or unreadable page
 * still asks, on its title, with a note. The source link is the page's
 * published URL, or empty when there is none.
 */
internal suspend fun askAboutThis(frag: ScreenFragment, ctx: Context, payload: LedgerSendExport.Payload) {
    // Any failure while reading counts as an empty page, so the title-only path below handles it.
    val text = withContext(Dispatchers.IO) { runCatching { payload.text() }.getOrDefault("") }
    // The IO wait may outlast the fragment; once it is detached, nothing is shown or asked.
    if (!frag.isAdded) return
    if (text.isBlank()) LedgerSendExport.toast(ctx, "Nothing readable on this page — sending its title")
    AskBridge.askFrom(
        frag,
        text = text.ifBlank { null },
        title = payload.title,
        source = LedgerProvenance.publishedUrl(ctx, payload.date, payload.pageKey).orEmpty(),
        origin = listOf(payload.surface, payload.date?.toString().orEmpty())
            .filter { it.isNotBlank() }.joinToString(" · "),
    )
}
