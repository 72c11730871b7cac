package com.talmetec.plugin.reader.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.ReadingState
import com.talmetec.plugin.calendar.ot.MediaLogStore

/**
 * Continue-reading rows — one recommendation per shelf folder. The book last opened in it
 * (ReaderPositionStore recency), or — when that book is logged done — the next book after it in
 * shelf order. Each row = Triple(last-open ts, label, target entry); the ts is only a sort key.
 * Newest first, capped.
 */
internal fun continueReadingRows(ctx: Context, all: List<BookshelfSource.Entry>): List<Triple<Long, String, BookshelfSource.Entry>> {
    val touched = ReaderPositionStore.lastReadTimes(ctx)   // book base name -> last open time
    // Ids are stored as "book:<key>"; stripping the prefix makes them comparable with
    // ReadingState.keyFor below.
    val done = MediaLogStore.loadAll(ctx)
        .filter { it.done && it.id.startsWith("book:") }.map { it.id.removePrefix("book:") }.toSet()
    val rows = ArrayList<Triple<Long, String, BookshelfSource.Entry>>()
    // Lowercase name order within a folder decides which book counts as "next" after a finished
    // one.
    for ((folder, entries) in all.groupBy { it.folder }.mapValues { (_, b) -> b.sortedBy { it.name.lowercase() } }) {
        // The book in this shelf folder last opened. Skip the folder if nothing in it was ever touched.
        val here = entries.filter { touched.containsKey(it.name.substringBeforeLast('.')) }.maxByOrNull { touched[it.name.substringBeforeLast('.')] ?: 0L } ?: continue
        val readAt = touched[here.name.substringBeforeLast('.')] ?: 0L
        val key = ReadingState.keyFor(here.folder, here.name, here.sizeBytes)
        val target = if (key in done) {
            // Next sibling after the finished book; skip the folder when it was the last one.
            val index = entries.indexOfFirst { it.name == here.name && it.sizeBytes == here.sizeBytes }
            entries.getOrNull(index + 1) ?: continue
        } else here
        // The last path segment names the shelf; the root folder "" becomes "Shelf root".
        val shelf = folder.substringAfterLast('/').ifBlank { "Shelf root" }
        rows.add(Triple(readAt, "▶  $shelf  ·  ${target.title}", target))
    }
    return rows.sortedByDescending { it.first }.take(14)
}
