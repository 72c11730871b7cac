/*
 * Orders files by bare name with case-sensitive String ordering, so "b10.png" sorts before
 * "b2.png".
 */
package com.talmetec.plugin.calendar.nw

import java.io.File

import kotlin.comparisons.compareValues

class RenderGroupToPdfSortedByName : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValues(a.name, b.name)
}
