/*
 * Models one reading session and merges two session lists by last-writer-wins per id. A deletion
 * is kept as a tombstone timestamp rather than by removing the entry.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import kotlin.math.max

@JsonClass(generateAdapter = true)
data class ReadingSession(
    var id: String = "",

    /** book / feed / mail / comic / listen */
    var medium: String = "",

    var ref: String = "",

    var device: String = "",
    var start: Long = 0,
    var durationMs: Long = 0,
    var deletedAt: Long = 0,
) {
    val isDeleted: Boolean get() = deletedAt > 0

    /**
     * A deletion later than the session's end time wins. For example, start 100 with duration 50
     * gives 150, but deletedAt 200 gives 200.
     */
    val stamp: Long get() = max(start + durationMs, deletedAt)

    companion object {
        const val BOOK = "book"
        const val FEED = "feed"
        const val MAIL = "mail"
        const val COMIC = "comic"
        const val LISTEN = "listen"

        /** LWWマージ: 同一IDはstampの大きい側、論理削除はトゥームストーン */
        fun merge(local: List<ReadingSession>, remote: List<ReadingSession>): List<ReadingSession> {
            val map = LinkedHashMap<String, ReadingSession>()
            local.forEach { map[it.id] = it }
            remote.forEach { r ->
                val l = map[r.id]
                // Strictly greater, so on equal stamps the local copy is kept; remote-only ids are
                // appended after local ones in remote order.
                if (l == null || r.stamp > l.stamp) map[r.id] = r
            }
            return map.values.toMutableList()
        }
    }
}
