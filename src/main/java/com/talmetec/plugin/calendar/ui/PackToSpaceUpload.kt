/*
 * Uploads a pack's PNG image to a chosen space through the bridge, then hands the returned status
 * to the fragment for display.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.util.Base64
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID

// Posts the rendered pack to the chosen space, then reports the status on the main thread.
internal suspend fun CalendarDayFragment.packToSpaceUpload(
    pack: CalendarDayFragment.DispatchPack,
    ctx: Context,
    title: String,
    space: LedgerCommunityBridge.Space,
    cfg: LedgerCommunityBridge.Config
) {
    // NO_WRAP keeps the Base64 text on one line, with no inserted line breaks.
    val b64 = Base64.encodeToString(pack.png, Base64.NO_WRAP)
    // Each call builds a fresh id: "note-" followed by a random UUID in lowercase.
    val uid = "note-${UUID.randomUUID().toString().lowercase(Locale.ROOT)}"
    val status = LedgerCommunityBridge.postGram(ctx, b64, title, uid, space.id, cfg = cfg)
    withContext(Dispatchers.Main) {
        showPostStatus(status)
    }
}
