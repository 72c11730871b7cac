/*
 * Orders linked elements newest first by comparing millis with the arguments swapped, so larger
 * values sort earlier.
 */
package com.talmetec.plugin.calendar.ui

import kotlin.comparisons.compareValues

internal class LinkedElementByMillisDesc<T> : Comparator<RolodexFragment.LinkedElement> {
    override fun compare(a: RolodexFragment.LinkedElement, b: RolodexFragment.LinkedElement): Int =
        compareValues(b.millis, a.millis)
}
