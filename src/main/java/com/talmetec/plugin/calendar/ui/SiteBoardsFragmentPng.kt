package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.io.ByteArrayOutputStream

// Re-encodes the picked image as PNG; null when it can't be opened or decoded.
internal suspend fun SiteBoardsFragment.readPngBytes(uri: Uri): ByteArray? = runCatching {
    // A null stream skips the block and yields null. A failed decode makes bmp null, so compress
    // throws and runCatching returns null.
    requireContext().contentResolver.openInputStream(uri)?.use { input ->
        val bmp = BitmapFactory.decodeStream(input)
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.toByteArray()
    }
}.getOrNull()
