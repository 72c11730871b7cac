/*
 * Builds the connection graph over a caller-supplied date window rather than navBar's.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import java.time.LocalDate

internal suspend fun LedgerMapFragment.showConnectionsGraph(
    context: Context,
    win: Pair<LocalDate, LocalDate>,
): LedgerMapFragment.ConnGraph = buildConnectionGraph(context, win)
