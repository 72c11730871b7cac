package com.talmetec.plugin.reader.ui

import android.content.Context

/** Every shelf entry, including the loose books at the shelf root. */
internal fun loadBookshelfEntries(ctx: Context): List<BookshelfSource.Entry> = BookshelfSource.list(ctx)
