/*
 * Orders title–URL pairs by lowercased title alone; the URL never affects the result.
 */
package com.talmetec.plugin.calendar.ui

private class BookmarkTitleComparator : Comparator<Pair<String, String>> {
    override fun compare(a: Pair<String, String>, b: Pair<String, String>): Int =
        compareValues(a.first.lowercase(), b.first.lowercase())
}
