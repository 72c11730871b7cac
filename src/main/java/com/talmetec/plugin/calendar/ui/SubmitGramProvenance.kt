/*
 * Posts a gram on the IO dispatcher, shows the returned status as a short toast, and reloads the
 * feed when that status begins with "Posted".
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CorrespondenceFragment.submitGramProvenance(
    ctx: Context, b64: String?, uuid: String, provenance: String, provUrl: String,
) {
    val cfg = focusCfg()
    // withContext returns to the caller's dispatcher, so the toast below runs where this function
    // was called.
    val status = withContext(Dispatchers.IO) { postGramStatus(ctx, b64, uuid, provenance, provUrl, cfg) }
    Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show()
    // Refresh so a newly-posted gram appears in the feed.
    if (status.startsWith("Posted")) load()
}
