/*
 * Orders nullable strings naturally; compareValues sorts null before any non-null string.
 */
package com.talmetec.ui.plugin

private class OnEndDrawingComparatorOne : Comparator<String?> {

    override fun compare(a: String?, b: String?) = compareValues(a, b)
}
