/*
 * Decodes a picked image on the IO dispatcher, then puts it on the fragment and renders it.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadGalleryImage(fragment: PublishFragment, context: Context, uri: Uri) {
    // If decoding gives null, the function returns early, so the old image and view stay as they
    // were.
    val bmp = withContext(Dispatchers.IO) { decodeGalleryBitmap(context, uri) } ?: return
    fragment.image = bmp
    fragment.render()
}
