/*
 * Fetches the Audiobookshelf libraries off the main thread; any exception returns as a failed
 * Result instead.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BookshelfFragment.loadAbsLibraries(ctx: Context): Result<List<Audiobookshelf.Library>> =
    withContext(Dispatchers.IO) { runCatching { Audiobookshelf.libraries(ctx) } }
