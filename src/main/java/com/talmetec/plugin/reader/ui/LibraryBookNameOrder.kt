/*
 * Sorts library books alphabetically by name, ignoring case, by comparing their lowercased names.
 */
package com.talmetec.plugin.reader.ui

import com.talmetec.plugin.calendar.da.v2.LibraryBook

/** Books by name (case-insensitive). */
internal class LibraryBookNameOrder : Comparator<LibraryBook> {
    /**
     * Lowercasing puts "apple" before "Banana"; a plain comparison would put "Banana" first.
     */
    override fun compare(a: LibraryBook, b: LibraryBook) = compareValues(a.name.lowercase(), b.name.lowercase())
}
