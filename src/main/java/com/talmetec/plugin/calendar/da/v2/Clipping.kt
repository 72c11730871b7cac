package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Deletion is kept as a timestamp, so a deletedAt of zero or below counts as not deleted. Each
 * instance gets a fresh random id and creation time unless they are given.
 */
@JsonClass(generateAdapter = true)
data class Clipping(
        // Identifiers
        var id: String = UUID.randomUUID().toString(),

        // Data
        var data: String = "",

        // Label
        var label: String = "",

        // Metrics
        var created: Long = System.currentTimeMillis(),
        var updated: Long = System.currentTimeMillis(),
        var deletedAt: Long = 0,

        // Data relations
        var gramId: String = "",

        // Source
        var sourceLink: String = "",
        var sourceLabel: String = ""
) {

        /**
         * Returns a boolean whether the Clipping is deleted or not
         */
        val isDeleted: Boolean
                get() = deletedAt > 0
}
