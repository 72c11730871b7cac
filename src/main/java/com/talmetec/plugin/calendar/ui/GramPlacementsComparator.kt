/*
 * Sorts GramPlace entries newest first.
 */
package com.talmetec.plugin.calendar.ui

// Newest first, by millis.
class GramPlacementsComparator<T> : Comparator<CalendarDayFragment.GramPlace> {
    /**
     * Swapping b and a puts larger millis first.
     */
    override fun compare(a: CalendarDayFragment.GramPlace, b: CalendarDayFragment.GramPlace) =
        compareValues(b.millis, a.millis)
}
