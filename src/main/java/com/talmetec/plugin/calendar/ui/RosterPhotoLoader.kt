package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

/** Downloads a photo from [url]; yields null when the download or decoding fails. */
internal class RosterPhotoLoader(private val url: String) {
    suspend fun load(): Bitmap? {
        return runCatching {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                // Milliseconds: connecting and reading may each wait up to 8 seconds before the
                // load gives null.
                connectTimeout = 8000; readTimeout = 8000
            }
            // Data that can't be decoded also gives null.
            conn.inputStream.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }
}
