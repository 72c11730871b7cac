package com.talmetec.plugin.reader.ui

import android.content.Context
import android.graphics.Bitmap

/** The cover bitmap for a shelf tile. */
internal suspend fun loadTileBitmap(ctx: Context, entry: BookshelfSource.Entry): Bitmap? =
    BookCovers.cover(ctx, entry)
