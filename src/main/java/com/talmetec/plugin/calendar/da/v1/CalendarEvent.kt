package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass

/**
 * An event of the device calendar as a day page shows it. startDate and endDate are epoch
 * milliseconds; an all-day event is drawn apart from the hour grid.
 */
@JsonClass(generateAdapter = true)
data class CalendarEvent(
    val id: Long,
    val title: String,
    val startDate: Long,
    val endDate: Long,
    val allDay: Boolean = false
)
