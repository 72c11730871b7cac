/*
 * Groups a title record with optional file and cloud records.
 */
package com.talmetec.plugin.calendar.da.v1

data class CalendarSyncViewItem(
    val title: CalendarSyncItem,
    val file: CalendarSyncItem?,
    val cloud: CalendarSyncItem?
)
