/*
 * Sends one fixed progress message for the fragment through the given say callback.
 */
package com.talmetec.plugin.calendar.ui

suspend fun gramsAskingStatus(
    fragment: CalendarDayFragment,
    say: (CalendarDayFragment, String) -> Unit
) {
    say(fragment, "Asking the engine what's named here…")
}
