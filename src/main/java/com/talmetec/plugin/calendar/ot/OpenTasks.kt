package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.io.File
import java.time.LocalDate

/**
 * Tasks left open on earlier days, carried over to the day shown until they are ticked done:
 * each open task of the last [DAYS] days, the newest copy of each, less those the day lists itself.
 */
object OpenTasks {

    /** How many days back open tasks are gathered from. */
    const val DAYS = 30L

    /** An open task and the day it stands on. */
    data class Open(val sourceDay: LocalDate, val item: LedgerItem)

    fun fresh(svc: CalendarDayService, root: File, day: LocalDate, todayItems: List<LedgerItem>): List<Open> {
        val seen = HashSet<String>()
        val out = mutableListOf<Open>()
        for (back in 1..DAYS) {
            val d = day.minusDays(back)
            val file = CalendarDayService.dayFile(root, d)
            if (!file.isFile) continue
            for (item in runCatching { svc.loadLedgerItems(file) }.getOrDefault(emptyList())) {
                if (item.kind != LedgerItem.Kind.TASK || item.done || item.proposed || item.text.isBlank()) continue
                if (LedgerTaskDedupe.containsTask(todayItems, item.text)) continue
                if (seen.add(LedgerTaskDedupe.key(item.text))) out += Open(d, item)
            }
        }
        return out
    }
}
