/*
 * Imports a picked file on the IO dispatcher, then reports and refreshes the shelf.
 */
package com.talmetec.plugin.reader.ui

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Streams the picked file onto the shelf folder, reports, reloads. */
internal suspend fun BookshelfFragment.importBookAndShow(uri: Uri) {
    val name = withContext(Dispatchers.IO) { importBookName(uri) }
    // The fragment may detach during the copy; requireContext below would then throw.
    if (!isAdded) return
    showMessage(if (name != null) "On the shelf · $name" else "Couldn't add that one.")
    if (name != null) LibraryHub.pushAdded(requireContext(), "", name)
    shelfCache = null
    load()
}
