package com.talmetec.plugin.reader.ui

import android.content.Context

/** Fetches one OPDS feed (off the main thread). */
internal fun fetchOpdsFeed(ctx: Context, href: String): Result<OpdsCatalog.Feed> = runCatching { OpdsCatalog.feed(ctx, href) }
