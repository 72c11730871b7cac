package com.talmetec.plugin.reader.ui

import android.net.Uri

/** Copies the picked document into the shelf folder; null on a failed write. */
internal fun BookshelfFragment.importBookName(uri: Uri): String? {
    // Fixed fallback name when the provider reports none.
    val displayName = queryDisplayName(uri) ?: "Imported book.epub"
    val copied = BookshelfSource.writeInto(requireContext(), displayName) { out ->
        requireContext().contentResolver.openInputStream(uri)!!.use { it.copyTo(out) }
    }
    // Null tells the caller nothing was added.
    return if (copied) displayName else null
}
