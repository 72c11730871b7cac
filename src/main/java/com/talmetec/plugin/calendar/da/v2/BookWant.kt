package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookWant(
    var id: String = "",
    var wantedBy: String = "",
    var at: Long = 0L,
    var deletedAt: Long = 0L
) {
    val isDeleted: Boolean get() = deletedAt > 0L
    /**
     * Taking the later of the two times lets a deletion newer than the want override it.
     */
    val stamp: Long get() = maxOf(at, deletedAt)

    companion object {
        // Merges by id; a remote entry wins only when its stamp is newer than the local one.
        fun merge(local: List<BookWant>, remote: List<BookWant>): List<BookWant> {
            // Insertion order keeps local ids first and appends remote-only ids. A duplicate id
            // within local keeps its last entry.
            val byId = LinkedHashMap<String, BookWant>()
            for (e in local) byId[e.id] = e
            for (e in remote) {
                val cur = byId[e.id]
                // Ties keep the local entry. For example, local stamp 5 against remote stamp 5
                // leaves local unchanged.
                if (cur != null && e.stamp <= cur.stamp) continue
                byId[e.id] = e
            }
            return byId.values.toMutableList()
        }
    }
}
