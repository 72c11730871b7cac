/*
 * Builds the connection graph over navBar's window, or null without navBar.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

internal suspend fun LedgerMapFragment.openMapConnGraph(context: Context): LedgerMapFragment.ConnGraph =
    buildConnectionGraph(context, navBar?.window())
