/*
 * Board record whose id and timestamps default to a random UUID and the current time when not
 * supplied.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class Board(
    var id: String = UUID.randomUUID().toString(),
    var name: String = "",
    var created: Long = System.currentTimeMillis(),
    var updated: Long = System.currentTimeMillis(),
    var deletedAt: Long = 0L
) {
    /**
     * Zero means not deleted.
     */
    val isDeleted: Boolean get() = deletedAt > 0
}
