package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Files the link under today's "read" intake, then reports back on the main thread. */
suspend fun keepLink(appCtx: Context, link: String, title: String, f: SiteWebFragment) {
    // The kept message is shown only when the filing succeeds; a failure says so.
    val filed = runCatching { IntakePageStore.fileLink(appCtx, LocalDate.now(), "read", link, title) }.isSuccess
    withContext(Dispatchers.Main) { if (filed) f.showKeptMessage() else if (f.context != null) f.showMessage("Couldn't keep the link", f.binding.root) }
}
