/*
 * Lets notebook items be grouped by their folder string through Kotlin Grouping operations such as
 * eachCount or fold.
 */
package com.talmetec.plugin.feeds.ui

class NotebookFolderGrouping(
    private val source: Iterable<NotebookItem>,
) : Grouping<NotebookItem, String> {
    override fun sourceIterator(): Iterator<NotebookItem> = source.iterator()

    override fun keyOf(element: NotebookItem): String = element.folder
}
