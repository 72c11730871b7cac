package com.talmetec.plugin.feeds.ui

import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Imports the chosen OPML file's feeds, then reports the count and refreshes the list. */
class OpmlImportJob(private val fragment: FeedsFragment, private val uri: Uri) {
    suspend fun run() {
        val count = withContext(Dispatchers.IO) { fragment.importOpml(uri) }
        fragment.showMessage("Imported $count feed(s)", fragment.binding.root)
        fragment.renderDirectory()
    }
}
