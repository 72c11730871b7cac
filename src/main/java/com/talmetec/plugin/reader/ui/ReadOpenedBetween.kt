package com.talmetec.plugin.reader.ui

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The books of [all] opened between the fragment's window start and end. */
internal suspend fun BookshelfFragment.readOpenedBetween(ctx: Context, all: List<BookshelfSource.Entry>): List<BookshelfSource.Entry> =
    withContext(Dispatchers.IO) { BookOpens.openedBetween(ctx, all, windowStart(), windowEnd()) }
