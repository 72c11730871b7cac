package com.talmetec.plugin.reader.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LibraryBook

/** Books removed from the library but still present locally. */
internal fun loadRemovedButLocal(ctx: Context, all: List<BookshelfSource.Entry>): Map<String, LibraryBook> =
    LibraryHub.removedButLocal(ctx, all)
