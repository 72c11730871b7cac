package com.talmetec.plugin.reader.ui

import android.content.Context

/** Lists the shelf entries. */
internal fun loadAll(ctx: Context): List<BookshelfSource.Entry> = BookshelfSource.list(ctx)
