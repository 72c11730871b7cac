/*
 * Fetches the log items from start to end through the fragment's gather.
 */
package com.talmetec.plugin.calendar.ui

import java.time.LocalDate

internal suspend fun loadLogItems(fragment: ReadingLogFragment, start: LocalDate, end: LocalDate): List<LogItem> {
    return fragment.gather(start, end)
}
