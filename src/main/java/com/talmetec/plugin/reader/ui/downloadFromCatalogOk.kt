/*
 * Downloads a catalog entry's file into the bookshelf under the given name and returns whether the
 * write succeeded.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context

/** The fetch can throw; any failure is just not-ok. */
fun downloadFromCatalogOk(context: Context, entry: OpdsCatalog.Entry, name: String): Boolean = runCatching {
  var ok = false
  val cfg = OpdsCatalog.config(context)
  // A missing config or download link leaves ok false without any fetch.
  if (cfg != null) {
    val download = entry.download
    if (download != null) {
      OpdsCatalog.stream(context, OpdsCatalog.resolve(cfg.url, download.href)) { source ->
        ok = BookshelfSource.writeInto(context, name) { out -> source.copyTo(out) }
      }
    }
  }
  // ok is only set inside the stream callback, so it stays false if that callback never runs.
  ok
}.getOrDefault(false)
