/*
 * Immutable value holding a note's kind, year, ordinal and anchor date.
 */
package com.talmetec.plugin.feeds.ui

import java.time.LocalDate

internal data class PeriodNote(
    val kind: String,
    val fileYear: Int,
    val ordinal: Int,
    val anchor: LocalDate,
)
