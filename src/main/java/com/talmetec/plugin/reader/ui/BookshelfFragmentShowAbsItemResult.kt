package com.talmetec.plugin.reader.ui

import android.content.Context

// A failed progress lookup falls back to an empty map; only the item lookup fails the result.
internal suspend fun BookshelfFragment.showAbsItemResult(
    context: Context,
    item: Audiobookshelf.Item
): Result<Pair<Audiobookshelf.Item, Map<String, Audiobookshelf.Progress>>> = runCatching {
    // Fetched before progress, so if this throws, progress is never requested and the result
    // fails.
    val full = Audiobookshelf.item(context, item.id)
    Pair(
        full,
        runCatching { Audiobookshelf.progress(context) }.getOrElse { emptyMap() }
    )
}
