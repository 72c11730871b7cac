package com.talmetec.plugin.reader.ui

import android.content.Context

/**
 * Downloads the ebook of the item and returns the saved file name
 * (null on failure).
 */
internal fun absDownloadName(ctx: Context, item: Audiobookshelf.Item): String? =
    runCatching { Audiobookshelf.downloadEbook(ctx, item) }.getOrNull()
