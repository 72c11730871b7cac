package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass

/**
 * A one-tap "I [read|watched|listened to] X on date Y" log entry — the unified media log
 * shared by books, videos, and podcasts, with a [kind] discriminator.
 *
 * Merge semantics: `id` stays, the LWW winner (newer `updated`) keeps its fields, but
 * `done` is sticky-true and `at` keeps the max, so a completed entry can never be
 * re-marked not-done by the other device.
 *
 * `deletedAt` is a soft-delete tombstone: 0 = live. It rides the same LWW merge as any
 * other field.
 */
@JsonClass(generateAdapter = true)
data class MediaLogEntry(
    var id: String = "",
    var kind: String = READ,
    var title: String = "",
    var source: String = "",
    var url: String = "",
    var feedId: Long = 0,
    var at: Long = 0,
    var done: Boolean = false,
    var updated: Long = System.currentTimeMillis(),
    var deletedAt: Long = 0,
) {
    /**
     * A negative deletedAt also counts as live.
     */
    val isDeleted: Boolean get() = deletedAt > 0

    companion object {
        const val READ = "read"
        const val WATCH = "watch"
        const val LISTEN = "listen"
        val KINDS = listOf(READ, WATCH, LISTEN)

        /**
         * Any unrecognised kind falls back to the read glyph and label.
         */
        fun glyph(kind: String): String = when (kind) {
            WATCH -> "📺"; LISTEN -> "🎧"; else -> "📖"
        }

        fun label(kind: String): String = when (kind) {
            WATCH -> "Watched"; LISTEN -> "Listened"; else -> "Read"
        }

        /**
         * Idempotent LWW-by-id merge of a remote entry list into the local one.
         */
        fun merge(local: MutableList<MediaLogEntry>, remote: List<MediaLogEntry>): MutableList<MediaLogEntry> {
            // Local entries keep their order and remote-only ids are appended after them. A
            // duplicate id within local keeps the later entry.
            val byId = LinkedHashMap<String, MediaLogEntry>()
            for (l in local) byId[l.id] = l
            for (r in remote) {
                val cur = byId[r.id]
                if (cur != null) {
                    // On equal `updated` the local entry wins. deletedAt follows the winner, so a
                    // newer edit overrides an older tombstone.
                    val win = if (r.updated > cur.updated) r else cur
                    byId[r.id] = win.copy(
                        done = win.done || cur.done || r.done,
                        at = maxOf(cur.at, r.at),
                    )
                } else {
                    byId[r.id] = r
                }
            }
            // Returns a new list and never changes `local` itself. Entries without a conflict are
            // the same objects as in the inputs.
            return byId.values.toMutableList()
        }
    }
}
