package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

// Returns null when the stream cannot be opened or decoded.
fun decodeGalleryBitmap(context: Context, uri: Uri): Bitmap? = try {
    // A null stream makes the !! throw, which is caught here; undecodable data also yields null.
    context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
} catch (e: Exception) {
    null
}
