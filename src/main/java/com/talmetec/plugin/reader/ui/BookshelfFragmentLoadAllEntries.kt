/*
 * Returns the bookshelf entries by handing the given context straight to BookshelfSource.list.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context

internal suspend fun BookshelfFragment.loadAllEntries(context: Context): List<BookshelfSource.Entry> =
    BookshelfSource.list(context)
