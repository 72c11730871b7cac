package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.ot.WebEpub
import com.talmetec.plugin.reader.ui.BookshelfSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves fetched page HTML as an EPUB into the *Web* Bookshelf folder, then reports the outcome on the main thread. */
internal suspend fun savePageAsBookEpub(
    title: String, appCtx: Context?, url: String, html: String, fragment: SiteWebFragment) {
    // Any character outside letters, digits, space, dot, underscore and hyphen becomes "_", so
    // "A/B: c" gives "A_B_ c". The result is capped at 70 characters, and a blank result falls
    // back to "page".
    val safe = title.replace(Regex("[^A-Za-z0-9 ._\\-]"), "_").trim().take(70).ifBlank { "page" }
    // A null appCtx or any exception while writing counts as a failed save.
    val ok = runCatching {
        BookshelfSource.writeInto(
            appCtx!!, "Web", "$safe.epub"
        ) { out ->
            WebEpub.write(appCtx!!, out, title, url, html)
        }
    }.getOrDefault(false)
    withContext(Dispatchers.Main) { savePageDone(fragment, ok, safe) }
}
