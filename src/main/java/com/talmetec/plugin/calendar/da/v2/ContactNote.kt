/*
 * Holds one note; by default it gets a fresh random UUID id, empty text and the current time.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class ContactNote(
    var id: String = UUID.randomUUID().toString(),
    var text: String = "",
    var at: Long = System.currentTimeMillis()
)
