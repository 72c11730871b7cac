/*
 * Sorts files by name in descending string order, compared by name only, not path.
 */
package com.talmetec.plugin.calendar.ui

import java.io.File

internal class PickingFileNameDescending : Comparator<File> {
        /**
         * Passing b before a reverses the natural ascending string comparison.
         */
        override fun compare(a: File, b: File): Int = compareValues(b.name, a.name)
    }
