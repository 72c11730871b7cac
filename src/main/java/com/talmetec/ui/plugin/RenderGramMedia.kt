/*
 * Renders a gram's card, encodes it as PNG and uploads it to WordPress media; returns null when
 * rendering fails, and otherwise returns the upload result.
 */
package com.talmetec.ui.plugin

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.nw.WPPublish
import com.talmetec.plugin.calendar.ot.AssetExport

internal fun renderGramMedia(ctx: Context, element: ImageElement): WPPublish.MediaUpload? {
    val bmp = AssetExport.render(ctx, element) ?: return null
    val bytes = AssetExport.pngBytes(bmp)
    return WPPublish.uploadMediaAsset(
        ctx,
        bytes,
        AssetExport.filename(element),
    )
}
