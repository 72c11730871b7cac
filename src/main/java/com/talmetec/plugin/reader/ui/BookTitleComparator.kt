/*
 * Gives bookshelf entries a title-based ordering for sorting.
 */
package com.talmetec.plugin.reader.ui

import java.util.Comparator
import kotlin.comparisons.compareValues

/** Orders bookshelf entries by title, case-insensitively. */
class BookTitleComparator : Comparator<BookshelfSource.Entry> {
  /**
   * Lowercasing both titles makes "Dune" and "dune" compare as zero.
   */
  override fun compare(a: BookshelfSource.Entry, b: BookshelfSource.Entry) =
    compareValues(a.title.lowercase(), b.title.lowercase())
}
