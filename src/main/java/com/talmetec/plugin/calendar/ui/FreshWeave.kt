package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerMapWeave

import java.io.File

/** Builds the weave with the default window, or null on failure. */
internal suspend fun LedgerMapFragment.freshWeave(root: File): LedgerMapWeave.Weave? =
    runCatching { LedgerMapWeave.build(corpusService, root) }.getOrNull()
