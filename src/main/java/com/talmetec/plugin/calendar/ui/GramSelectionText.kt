/*
 * Passes the selected strokes to the fragment's selectionText and returns its result unchanged.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Stroke

suspend fun gramSelectionText(
    fragment: CalendarDayFragment,
    strokes: List<Stroke>
): String? {
    return fragment.selectionText(strokes)
}
