/*
 * Compares two shelf entries by title for sorting.
 */
package com.talmetec.plugin.reader.ui

import java.util.Locale

/** Case-insensitive title order for shelf entries. */
internal class EntryTitleComparator : Comparator<BookshelfSource.Entry> {
    /**
     * Locale.ROOT keeps the order independent of device language; 'abc' and 'ABC' tie.
     */
    override fun compare(a: BookshelfSource.Entry, b: BookshelfSource.Entry): Int =
        compareValues(a.title.lowercase(Locale.ROOT), b.title.lowercase(Locale.ROOT))
}
