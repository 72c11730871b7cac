/*
 * Like freshWeave but passes a date window to LedgerMapWeave.build; any thrown failure becomes
 * null.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerMapWeave

import java.io.File
import java.time.LocalDate

internal suspend fun LedgerMapFragment.wovenWeave(root: File, win: Pair<LocalDate, LocalDate>): LedgerMapWeave.Weave? =
    runCatching { LedgerMapWeave.build(corpusService, root, win) }.getOrNull()
