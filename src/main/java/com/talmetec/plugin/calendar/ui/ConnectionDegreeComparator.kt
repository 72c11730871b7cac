/*
 * Sorts keys by descending degree, treating any key missing from deg as degree 0.
 */
package com.talmetec.plugin.calendar.ui

/** Hubs first (connection degree descending). */
internal class ConnectionDegreeComparator(private val deg: Map<String, Int>) :
    Comparator<String> {
    override fun compare(a: String, b: String): Int =
        compareValues(deg[b] ?: 0, deg[a] ?: 0)
}
