/*
 * Sorts nullable strings in natural order, with nulls placed first by compareValues.
 */
package com.talmetec.ui.plugin

private class OnEndDrawingComparatorTwo : Comparator<String?> {

    override fun compare(a: String?, b: String?) = compareValues(a, b)
}
