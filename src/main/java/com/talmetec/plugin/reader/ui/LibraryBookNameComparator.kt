/*
 * Compares library books by name for sorting, lowercasing with Locale.ROOT.
 */
package com.talmetec.plugin.reader.ui

import com.talmetec.plugin.calendar.da.v2.LibraryBook
import java.util.Locale

/** Case-insensitive name order for library books. */
internal class LibraryBookNameComparator : Comparator<LibraryBook> {
    /**
     * 'Dune' and 'dune' compare as 0.
     */
    override fun compare(a: LibraryBook, b: LibraryBook): Int =
        compareValues(a.name.lowercase(Locale.ROOT), b.name.lowercase(Locale.ROOT))
}
