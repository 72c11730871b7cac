/*
 * Reports through say how many names are being looked up.
 */
package com.talmetec.plugin.calendar.ui

suspend fun gramsFindingNamesStatus(
    fragment: CalendarDayFragment,
    items: List<String>,
    say: (CalendarDayFragment, String) -> Unit
) {
    // A count of 1 drops the plural s, and 3 gives "3 names".
    say(fragment, "Finding ${items.size} name${if (items.size == 1) "" else "s"} on your sites…")
}
