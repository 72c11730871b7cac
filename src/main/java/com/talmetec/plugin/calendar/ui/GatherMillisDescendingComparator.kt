/*
 * Orders log items newest first by millis by swapping the compared arguments.
 */
package com.talmetec.plugin.calendar.ui

class GatherMillisDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as LogItem).millis, (a as LogItem).millis)
}
