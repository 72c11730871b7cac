/*
 * Delegates to buildSeedBed with the given date window, returning its ConnGraph result.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import java.time.LocalDate

internal suspend fun LedgerMapFragment.showSeedsBed(
    context: Context,
    win: Pair<LocalDate, LocalDate>,
): LedgerMapFragment.ConnGraph = buildSeedBed(context, win)
