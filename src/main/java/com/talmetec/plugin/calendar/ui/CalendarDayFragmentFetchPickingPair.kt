package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia

/**
 * Fetch a picking and resolve its image data as base64.
 */
internal suspend fun CalendarDayFragment.fetchPickingPair(appCtx: Context, p: CalendarDayFragment.PickingGram): Pair<ImageElement, String>? {
    val el = fetchPicking(appCtx, p) ?: return null
    // Returns null if either step fails, so callers get the element and its data together or
    // nothing.
    val b64 = LedgerMedia.resolveBase64(appCtx, el.data, el.dataRef) ?: return null
    return el to b64
}
