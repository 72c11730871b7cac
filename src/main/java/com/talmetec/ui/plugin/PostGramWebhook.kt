/*
 * Renders a gram's card to PNG and posts it with descriptive metadata to a webhook, returning
 * whether the post succeeded.
 */
package com.talmetec.ui.plugin

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.nw.AssetWebhook
import com.talmetec.plugin.calendar.ot.AssetExport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun SurfaceFragment.postGramWebhook(ctx: Context, element: ImageElement): Boolean {
    // If the render fails, this returns false before any network call.
    val bmp = AssetExport.render(ctx, element) ?: return false
    val bytes = AssetExport.pngBytes(bmp)
    val fileName = AssetExport.filename(element)
    // The snippet falls back from media title to source label to the first 80 characters of the
    // card text.
    val snippet = element.mediaTitle.ifBlank { element.sourceLabel }.ifBlank { element.cardText.take(80) }
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    // The last argument is the URL stored by uploadGramAsset for this element, or null when none
    // was stored.
    return AssetWebhook.post(
        ctx,
        bytes,
        fileName,
        snippet,
        date,
        element.sourceLabel,
        element.sourceLink,
        assetUploadUrls[element.elementId],
    )
}
