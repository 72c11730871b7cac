/*
 * Swapping b and a in compareValues reverses natural order, so larger Double scores sort first.
 */
package com.talmetec.plugin.reader.ui

import kotlin.comparisons.compareValues

// Highest score first.
private class ScoreDescendingComparator<T> : Comparator<Pair<T, Double>> {
    override fun compare(a: Pair<T, Double>, b: Pair<T, Double>): Int = compareValues(b.second, a.second)
}
