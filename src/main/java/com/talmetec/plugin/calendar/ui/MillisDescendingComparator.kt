package com.talmetec.plugin.calendar.ui

/**
 * Swapped arguments give newest first, and equal millis compare as 0.
 */
class MillisDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as LogItem).millis, (a as LogItem).millis)
}
