/*
 * Compares strings by their Locale.ROOT lowercase forms, so 'b' sorts before 'C'.
 */
package com.talmetec.plugin.reader.ui

import java.util.Locale

/** Case-insensitive string order. */
internal class LowerCaseStringComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int =
        compareValues(a.lowercase(Locale.ROOT), b.lowercase(Locale.ROOT))
}
