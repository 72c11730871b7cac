package com.talmetec.plugin.feeds.ui

class NotebookFolderGrouping(
    private val source: Iterable<Nb>,
) : Grouping<Nb, String> {
    override fun sourceIterator(): Iterator<Nb> = source.iterator()

    override fun keyOf(element: Nb): String = element.folder
}
