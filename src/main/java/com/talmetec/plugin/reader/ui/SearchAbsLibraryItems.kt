/*
 * Searches one Audiobookshelf library, by its id, on the IO dispatcher.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BookshelfFragment.searchAbsLibraryItems(ctx: Context, lib: Audiobookshelf.Library, q: String): Result<List<Audiobookshelf.Item>> =
    withContext(Dispatchers.IO) {
        // Any exception becomes a failed Result for the caller to fold.
        runCatching { Audiobookshelf.search(ctx, lib.id, q) }
    }
