/*
 * Holds one contact record that Moshi can serialize; its defaults give each new contact a random
 * id and the current time as its updated value.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class Contact(
    var id: String = UUID.randomUUID().toString(),
    var name: String = "",
    var phone: String = "",
    var email: String = "",
    var org: String = "",
    var bio: String = "",
    var birthday: String = "",
    var avatarData: String = "",
    var tags: List<String> = emptyList(),
    var updated: Long = System.currentTimeMillis(),
    var deletedAt: Long = 0L,
    var appleId: String = "",
    var googleId: String = "",
    var history: List<ContactNote> = emptyList(),
) {
    /**
     * A contact counts as deleted once deletedAt holds any positive timestamp, and the default of
     * 0 means it is live.
     */
    val isDeleted: Boolean get() = deletedAt > 0L
}
