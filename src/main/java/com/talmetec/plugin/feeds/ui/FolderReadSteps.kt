package com.talmetec.plugin.feeds.ui

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.talmetec.plugin.feeds.nw.MinifluxClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Marks a folder read, on the Miniflux server too when asked, then offers an undo.
 * @param onServer whether mark-read will issue a network call
 * @param ids local entry ids that were marked read
 * @param label folder label shown in the confirmation
 * @param url Miniflux server url
 * @param token Miniflux auth token
 * @param serverIds Miniflux entry ids to mark read
 */
internal suspend fun FeedsFragment.markFolderReadSteps(onServer: Boolean, ids: List<Long>, label: String, url: String, token: String, serverIds: List<Long>) {
    // On a server error the function returns here, so no undo is offered and the list isn't
    // refreshed.
    if (onServer) {
        val res = withContext(Dispatchers.IO) { miniflux.setStatus(url, token, serverIds, "read") }
        if (res is MinifluxClient.Result.Err) {
            Toast.makeText(requireContext(), "⚠ Mark-read didn't reach Miniflux — ${res.message}", Toast.LENGTH_LONG).show(); return
        }
    }
    // Undo unmarks the local ids at once, then reverts the server status in a lifecycle-bound
    // coroutine.
    Snackbar.make(binding.root, "Marked ${ids.size} read in “$label”", Snackbar.LENGTH_LONG)
        .setAction("Undo") { ids.forEach(FeedReadState::unmark); lifecycleScope.launch { markFolderReadUndo(onServer, url, token, serverIds) } }
        .show()
    refresh()
}
