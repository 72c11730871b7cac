package com.talmetec.plugin.reader.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LibraryBook

/** Books offered by the library, limited to the current folder filter and grouped by folder. */
internal fun BookshelfFragment.loadGhosts(ctx: Context, all: List<BookshelfSource.Entry>): Map<String, List<LibraryBook>> =
    LibraryHub.offered(ctx, all)
        .filter { folderFilter == null || it.folder == folderFilter }
        .groupBy { it.folder }
