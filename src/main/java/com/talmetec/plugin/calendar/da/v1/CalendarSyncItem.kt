/*
 * Holds one user's sync record for a path: names, version, optional timestamps and a mutable JSON
 * payload.
 */
package com.talmetec.plugin.calendar.da.v1

import java.util.Date
import java.util.UUID

data class CalendarSyncItem(
    val userId: UUID,
    val path: String,
    val baseName: String,
    val version: String,
    val created: Date?,
    val updated: Date?,
    var json: String? = null
)
