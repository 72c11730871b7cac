package com.talmetec.plugin.reader.ui

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Every bookshelf entry, for picking a book to record. */
internal suspend fun BookshelfFragment.listAllBooks(ctx: Context): List<BookshelfSource.Entry> =
    withContext(Dispatchers.IO) { BookshelfSource.list(ctx) }
