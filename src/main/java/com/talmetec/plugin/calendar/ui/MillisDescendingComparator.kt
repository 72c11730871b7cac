package com.talmetec.plugin.calendar.ui

/**
 * Swapped arguments give newest first, and equal millis compare as 0.
 * With a [previous] order, that order comes first; its ties go newest first.
 */
class MillisDescendingComparator<T>(private val previous: Comparator<T>? = null) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primary = previous?.compare(a, b) ?: 0
        // Ties under the previous order go newest first, with the larger millis ahead.
        return if (primary != 0) primary else
            compareValues((b as LogItem).millis, (a as LogItem).millis)
    }
}
