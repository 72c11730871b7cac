package com.talmetec.plugin.reader.ui

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File

/** The on-disk file for [entry]. */
internal suspend fun BookshelfFragment.materialiseEntry(ctx: Context, entry: BookshelfSource.Entry): File? =
    withContext(Dispatchers.IO) { BookshelfSource.materialise(ctx, entry) }
