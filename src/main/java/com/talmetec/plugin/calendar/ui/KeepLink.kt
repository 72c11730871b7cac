package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Files the link under today's "read" intake, then reports back on the main thread. */
suspend fun keepLink(appCtx: Context, link: String, title: String, f: SiteWebFragment) {
    // A failed filing is swallowed, and keepLinkDone still runs without being told the outcome.
    runCatching { IntakePageStore.fileLink(appCtx, LocalDate.now(), "read", link, title) }
    withContext(Dispatchers.Main) { f.showKeptMessage() }
}
