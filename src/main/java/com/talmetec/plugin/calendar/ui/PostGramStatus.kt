/*
 * Posts a base64 gram to the fragment's spaceId through LedgerCommunityBridge and returns its
 * status text; a blank provenance is sent as null, and a null b64 throws.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge

internal suspend fun CorrespondenceFragment.postGramStatus(
    ctx: Context, b64: String?, uuid: String, provenance: String, provUrl: String,
    cfg: LedgerCommunityBridge.Config,
): String = LedgerCommunityBridge.postGram(
    ctx,
    b64!!,
    "",
    uuid,
    spaceId,
    provenance.ifBlank { null },
    provUrl,
    cfg,
)
