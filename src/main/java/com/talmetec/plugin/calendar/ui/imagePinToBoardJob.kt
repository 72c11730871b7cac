package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast

import com.talmetec.plugin.calendar.da.v2.LedgerItem

import java.time.LocalDate

/**
 * Adds the pinned item to the open day's ledger when that day is on
 * screen and doesn't hold it yet, then confirms with a toast.
 */
suspend fun imagePinToBoardJob(
    today: LocalDate,
    fragment: CalendarDayFragment,
    item: LedgerItem,
    ctx: Context
) {
    // Only the in-memory day on screen changes here; other dates are left as they are.
    if (today == fragment.currentDate) {
        // calendarDay is lateinit: nothing to add to before the day is loaded
        val day = try {
            fragment.calendarDay
        } catch (_: UninitializedPropertyAccessException) {
            null
        }
        // The id check keeps a repeated pin from adding the same item twice.
        if (day != null && day.ledgerItems.none { it.id == item.id }) {
            day.ledgerItems.add(item)
        }
    }
    Toast.makeText(ctx, "Pinned to board", Toast.LENGTH_SHORT).show()
}
