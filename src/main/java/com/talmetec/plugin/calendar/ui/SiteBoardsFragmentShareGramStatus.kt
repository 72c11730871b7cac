/*
 * Posts base64 data to one community space and returns the bridge's status text unchanged.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge

/**
 * b64 must be non-null or the !! throws; a blank provenance such as "  " is sent as null.
 */
internal suspend fun SiteBoardsFragment.shareGramStatus(
    b64: String?,
    uuid: String,
    spaceId: Long,
    provenance: String,
    communityCfg: LedgerCommunityBridge.Config,
): String = LedgerCommunityBridge.postGram(
    requireContext(),
    b64!!,
    "",
    uuid,
    spaceId,
    provenance.ifBlank { null },
    null,
    communityCfg
)
