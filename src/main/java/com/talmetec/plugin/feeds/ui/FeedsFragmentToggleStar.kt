package com.talmetec.plugin.feeds.ui

import android.widget.Toast
import com.talmetec.R
import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.feeds.nw.MinifluxClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Toggles a feed article's star in Miniflux. A newly starred entry is also logged.
 * The star reflects locally only once Miniflux confirms the write, so a failed write
 * never leaves the local state lying.
 */
internal suspend fun FeedsFragment.runToggleStar(
        wasStarred: Boolean, entry: FeedEntry, url: String, token: String
) {
    val res = withContext(Dispatchers.IO) { miniflux.toggleStar(url, token, entry.id) }
    // On failure, return before logging or changing the local star, so the entry keeps the state
    // it had.
    if (res is MinifluxClient.Result.Err) {
        Toast.makeText(
            requireContext(),
            "⚠ Star didn't reach Miniflux — ${res.message}",
            Toast.LENGTH_LONG
        ).show()
        return
    }
    // Only a change to starred is logged; unstarring writes no log entry.
    if (!wasStarred) withContext(Dispatchers.IO) { logStar(entry) }
    showMessage(if (wasStarred) R.string.feeds_unstarred else R.string.feeds_starred)
    reflectStar(entry, !wasStarred)
}
