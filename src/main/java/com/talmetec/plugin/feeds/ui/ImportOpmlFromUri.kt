/*
 * Imports feed urls parsed from OPML at a content Uri into LocalFeedStore.
 */
package com.talmetec.plugin.feeds.ui

import android.net.Uri

import com.talmetec.plugin.feeds.nw.LocalFeedStore
import com.talmetec.plugin.feeds.nw.RssParser

/** Import OPML feeds list. */
internal suspend fun FeedsFragment.importOpmlFromUri(uri: Uri): Int {
    // Returns 0 when the resolver gives no stream.
    return requireContext().contentResolver.openInputStream(uri)?.use { LocalFeedStore.importOpml(requireContext(), RssParser.opmlUrls(it)) } ?: 0
}
