package com.talmetec.plugin.reader.ui

import android.content.Context
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the cover off the main thread and applies it to [cover] if the fragment
// is still added; a failed load leaves the cover unchanged.
internal suspend fun BookshelfFragment.loadContinueReadingCover(
    cover: ImageView,
    context: Context,
    entry: BookshelfSource.Entry
) {
    // Any exception from the cover load becomes null, so a failure never escapes.
    val bitmap = withContext(Dispatchers.IO) { runCatching { BookCovers.cover(context, entry) }.getOrNull() }
    // isAdded skips the view update if the fragment was detached while the load ran.
    if (isAdded && bitmap != null) cover.setImageBitmap(bitmap)
}
