package com.talmetec.plugin.reader.ui

import android.content.Context

// A failed progress lookup falls back to an empty map; only the items lookup fails the result.
internal suspend fun BookshelfFragment.showAbsLibraryResult(
    context: Context,
    library: Audiobookshelf.Library,
    page: Int
): Result<Pair<Pair<List<Audiobookshelf.Item>, Int>, Map<String, Audiobookshelf.Progress>>> =
    runCatching {
        // Items are fetched before progress; if the items call throws, progress is never requested
        // and the result fails.
        Pair(
            Audiobookshelf.items(context, library.id, page),
            runCatching { Audiobookshelf.progress(context) }.getOrElse { emptyMap() }
        )
    }
