/*
 * Shares a gram off the main thread and then shows the resulting status to the user.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SiteBoardsFragment.shareGramAndToast(
    b64: String?,
    uuid: String,
    spaceId: Long,
    provenance: String,
    communityCfg: LedgerCommunityBridge.Config,
) {
    // The network call runs on Dispatchers.IO, and the coroutine resumes on the caller's
    // dispatcher before the toast.
    val status = withContext(Dispatchers.IO) {
        shareGramStatus(b64, uuid, spaceId, provenance, communityCfg)
    }
    // Every status string is toasted, whether it reports success or failure.
    toast(status)
}
