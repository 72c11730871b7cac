/*
 * Holds one journal entry whose date is packed as a yyyymmdd integer, which the getters split
 * apart by integer division and remainder.
 */
package com.talmetec.plugin.calendar.ot

internal data class JournalItem(
    val id: Int,
    val dateYMD: Int,
    val title: String,
    val permalink: String,
    val imageUrl: String
) {
    val year: Int get() = dateYMD / 10000
    /**
     * Drops the two day digits, then keeps the next two digits as the month.
     */
    val month: Int get() = (dateYMD / 100) % 100
    val day: Int get() = dateYMD % 100
    val dateString: String get() = "%04d-%02d-%02d".format(year, month, day)
}
