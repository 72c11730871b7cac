/*
 * Orders bookshelf entries by their lower-cased folder-slash-name path string.
 */
package com.talmetec.plugin.reader.ui

import java.util.Comparator

/** Library/bookshelf sort: by the lower-cased "folder/name" path. */
class BookshelfEntryComparator : Comparator<BookshelfSource.Entry> {

  override fun compare(a: BookshelfSource.Entry, b: BookshelfSource.Entry): Int {
    // Plain string order: "a/b" sorts before "ab/a" since '/' precedes 'b'.
    return compareValues("${a.folder}/${a.name}".lowercase(), "${b.folder}/${b.name}".lowercase())
  }

}
