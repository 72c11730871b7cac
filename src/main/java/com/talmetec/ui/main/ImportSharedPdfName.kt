package com.talmetec.ui.main

import android.net.Uri
import android.provider.OpenableColumns
import com.talmetec.plugin.reader.ui.BookshelfSource
import java.util.Locale
import timber.log.Timber

/**
 * The shared-library-PDF worker's job: resolve the document's display name, sanitize it
 * (path-unsafe characters → `-`, `.pdf` enforced) and stream the bytes into the bookshelf
 * through [BookshelfSource.writeInto].
 *
 * @return the imported file name, or `null` when nothing was imported or the import failed
 *   (failures are logged).
 */
internal suspend fun MainActivity.importSharedPdfName(uri: Uri): String? = runCatching {
    val raw = contentResolver.query(uri, null, null, null, null)?.use { c ->
        val col = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // A missing column or an empty cursor gives null, which falls through to the blank
        // default.
        if (col >= 0 && c.moveToFirst()) c.getString(col) else null
    }.orEmpty().ifBlank { "Shared.pdf" }
    // Characters unsafe in file names become dashes, e.g. `a/b:c` gives `a-b-c.pdf`. The check is
    // case-insensitive, so `X.PDF` is kept as is.
    val base = raw.replace(Regex("[/\\\\:*?\"<>|]"), "-").let {
        if (it.lowercase(Locale.ROOT).endsWith(".pdf")) it else "$it.pdf"
    }
    // If the stream can't be opened, `!!` throws, and runCatching turns that into a logged null.
    val imported = BookshelfSource.writeInto(this, base) { out ->
        contentResolver.openInputStream(uri)!!.use { it.copyTo(out) }
    }
    if (imported) base else null
}.onFailure { Timber.w(it, "shared PDF import failed") }.getOrNull()
