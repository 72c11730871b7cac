/*
 * Renders and uploads a gram's card off the calling thread, then reports by toast; a non-blank
 * media URL is also remembered per element and copied to the clipboard.
 */
package com.talmetec.ui.plugin

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.nw.WPPublish
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** WordPress: render the card and upload it to the Media library. The URL is
 *  copied to the clipboard and remembered per gram. */
internal suspend fun SurfaceFragment.uploadGramAsset(
    ctx: Context,
    element: ImageElement,
) {
    // The blocking render and upload run on the IO dispatcher; withContext resumes on the caller's
    // dispatcher before the toasts.
    val media: WPPublish.MediaUpload? = withContext(Dispatchers.IO) { renderGramMedia(ctx, element) }
    if (media == null) {
        Toast.makeText(ctx, "Upload failed", Toast.LENGTH_SHORT).show()
        return
    }
    if (media.url.isNotBlank()) {
        // Storing the URL here lets postGramWebhook include it for the same element later.
        assetUploadUrls[element.elementId] = media.url
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Media URL", media.url))
        Toast.makeText(
            ctx,
            "In the media library — URL copied:\n${media.url}",
            Toast.LENGTH_LONG,
        ).show()
    } else {
        // A blank URL still counts as an upload, so only the media id is shown.
        Toast.makeText(
            ctx,
            "In the media library (id ${media.id})",
            Toast.LENGTH_LONG,
        ).show()
    }
}
