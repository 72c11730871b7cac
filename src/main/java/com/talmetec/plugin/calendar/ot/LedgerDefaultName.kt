package com.talmetec.plugin.calendar.ot

import java.time.LocalDate

/**
 * Default-title logic: the date form `dateTitle`, and on collision the first
 * " -N" (N from 1 upward, single space then dash) not in the provided taken collection.
 */
internal object LedgerDefaultName {

    fun forDate(date: LocalDate, taken: Collection<String>): String {
        val base = LedgerDocuments.dateTitle(date)
        if (taken.none { it == base }) return base
        var n = 1
        // Scans from 1 upward, so gaps are reused: with base and "base -2" taken, this yields
        // "base -1".
        while (taken.any { it == "$base -$n" }) n++
        return "$base -$n"
    }
}
