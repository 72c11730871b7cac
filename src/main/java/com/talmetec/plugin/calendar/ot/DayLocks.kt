package com.talmetec.plugin.calendar.ot

import java.io.File
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Regex

/**
 * Per-day serialization: a single in-process lock object per [LocalDate].
 */
object DayLocks {

    /**
     * Published so the public inline functions can reach it. Keys are ISO date strings, so both
     * entry points share one lock per day.
     */
    @PublishedApi
    internal val locks = ConcurrentHashMap<String, Any>()

    @PublishedApi
    internal val DAY_IN_NAME = Regex("""\d{4}-\d{2}-\d{2}""")

    inline fun <T> withDay(date: LocalDate, block: () -> T): T {
        val lock = locks.getOrPut(date.toString()) { Any() }
        return synchronized(lock) { block() }
    }

    /**
     * Serializes via the first `yyyy-MM-dd` date embedded in the file's name, sharing
     * the lock of [withDay] for that date. Files with no parseable date run unlocked.
     */
    inline fun <T> withDayOf(file: File, block: () -> T): T {
        // A name that matches the pattern but is not a real calendar date fails parsing, so the
        // block runs unlocked.
        val date = DAY_IN_NAME.find(file.name)?.value
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: return block()
        val lock = locks.getOrPut(date.toString()) { Any() }
        return synchronized(lock) { block() }
    }
}
