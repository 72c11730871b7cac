package com.talmetec.plugin.reader.ui

import kotlin.collections.Grouping

/** Groups shelf entries by folder, including the root "" one. */
internal class EntryFolderGrouping(private val source: Iterable<BookshelfSource.Entry>) : Grouping<BookshelfSource.Entry, String> {
    override fun sourceIterator() = source.iterator()
    /**
     * Root-level books share the empty-string key, so they form one group.
     */
    override fun keyOf(element: BookshelfSource.Entry) = element.folder
}
