/*
 * Runs the search, then shows a no-match message, the error text, or a menu of hits ending in a
 * back entry.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context

// Searches the library and shows the hits as a menu, with a way back to the library.
internal suspend fun BookshelfFragment.showAbsSearch(ctx: Context, lib: Audiobookshelf.Library, q: String, page: Int) {
    val r = searchAbsLibraryItems(ctx, lib, q)
    // The fragment may be detached after the suspended search; then nothing is shown.
    if (!isAdded) return
    r.fold(
        onSuccess = { hits: List<Audiobookshelf.Item> ->
            if (hits.isEmpty()) showMessage("Nothing in ${lib.name} matches “$q”.")
            else showIconMenu(
                "“$q” · ${hits.size}",
                hits.map { item ->
                    val icon = if (item.isPodcast) "🎙" else if (item.hasAudio) "🎧" else "📖"
                    "$icon  ${item.title}${if (item.author.isNotBlank()) " · ${item.author}" else ""}" to { showAbsItem(item, lib, page) }
                } + listOf("🗂  Back to ${lib.name}" to { showAbsLibrary(lib, page) }),
            )
        },
        onFailure = { e -> showMessage(e.message ?: "The search didn't answer.") },
    )
}
