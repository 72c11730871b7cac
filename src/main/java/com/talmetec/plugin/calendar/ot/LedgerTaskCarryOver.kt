package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.da.v2.LedgerItem

/** Open tasks carried over from earlier days, as they meet tasks typed anew. */
object LedgerTaskCarryOver {

    /**
     * A task typed as [text] on [day] (already added last to its items) takes the place of the
     * open copies of the same task carried onto the day, so the day lists it once.
     */
    fun placeTypedTask(day: CalendarDay, text: String, ctx: Context) {
        val key = LedgerTaskDedupe.key(text)
        val typed = day.ledgerItems.lastOrNull() ?: return
        val carried = day.ledgerItems.filter {
            it !== typed && it.kind == LedgerItem.Kind.TASK && !it.done && LedgerTaskDedupe.key(it.text) == key
        }
        if (carried.isNotEmpty()) day.deleteLedgerItems(carried)
    }
}
