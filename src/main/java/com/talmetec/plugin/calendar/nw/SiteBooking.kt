package com.talmetec.plugin.calendar.nw

/**
 * A booking made on the user's site: who booked ([person]), what, when it starts ([startTime],
 * ISO local date-time in the site's zone), its [status] ("pending", "approved", "cancelled",
 * "rejected") and the board column it shows in ([bucket]: "todo", "doing", "done").
 */
data class SiteBooking(
    val id: Long,
    val title: String,
    val person: String,
    val startTime: String,
    val status: String,
    val bucket: String,
)
