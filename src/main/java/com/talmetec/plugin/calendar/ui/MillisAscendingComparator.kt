/*
 * Orders log items oldest first by millis, and equal millis compare as 0.
 */
package com.talmetec.plugin.calendar.ui

class MillisAscendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as LogItem).millis, (b as LogItem).millis)
}
