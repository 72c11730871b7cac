/*
 * Orders triples by their LocalDate first element descending; the other two elements are ignored.
 */
package com.talmetec.plugin.calendar.ui

import java.time.LocalDate

/** Newest date first. */
internal class SeedBedDateComparator : Comparator<Triple<LocalDate, *, *>> {
    override fun compare(a: Triple<LocalDate, *, *>, b: Triple<LocalDate, *, *>): Int =
        compareValues(b.first, a.first)
}
