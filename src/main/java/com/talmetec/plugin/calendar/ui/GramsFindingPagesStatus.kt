/*
 * Reports page-finding progress through say as n over the item count.
 */
package com.talmetec.plugin.calendar.ui

suspend fun gramsFindingPagesStatus(
    fragment: CalendarDayFragment,
    n: Int,
    items: List<String>,
    say: (CalendarDayFragment, String) -> Unit
) {
    // With n of 2 and five items, this shows "Finding pages… 2/5".
    say(fragment, "Finding pages… $n/${items.size}")
}
