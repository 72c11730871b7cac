/*
 * Orders entries by lowercased title, so "apple" and "Apple" compare as equal.
 */
package com.talmetec.plugin.reader.ui

internal fun compareByTitle(): Comparator<BookshelfSource.Entry> =
    compareBy { it.title.lowercase() }
