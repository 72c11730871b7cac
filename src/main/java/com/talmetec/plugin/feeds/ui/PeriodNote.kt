package com.talmetec.plugin.feeds.ui

import java.time.LocalDate

/**
 * Equality covers all four fields, including anchor.
 */
private data class PeriodNote(
    val kind: String,
    val fileYear: Int,
    val ordinal: Int,
    val anchor: LocalDate,
)
