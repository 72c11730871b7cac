/*
 * Sorts log items by title from A to Z, ignoring case and one leading marker prefix.
 */
package com.talmetec.plugin.calendar.ui

class TitleAscendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues(
            (a as LogItem).title.lowercase().removePrefix("\u2605 "),
            (b as LogItem).title.lowercase().removePrefix("\u2605 ")
        )
}
