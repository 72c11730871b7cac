package com.talmetec.plugin.feeds.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Downloads one search hit's cover and decodes it to a [Bitmap], or null on any failure
 * so the UI degrades to a placeholder rather than crashing. Used by
 * FeedsFragment.showPodcastResults.
 */
class PodHitArtLoader(private val hit: FeedsFragment.PodHit) {
    /**
     * This is a blocking network read. A thrown error gives null, and so does undecodable data,
     * since decodeStream returns null.
     */
    fun load(): Bitmap? = runCatching {
        java.net.URL(hit.art).openStream().use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}
