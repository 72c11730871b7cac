/*
 * Holds one source's reading position together with its update and deletion times, and merges
 * local and remote lists by id.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass

/**
 * Per-source reading state, keyed by a source key (folder/name#size).
 */
@JsonClass(generateAdapter = true)
data class ReadingState(
  var id: String = "",
  var locator: String = "",
  var percent: Double = 0.0,
  var updated: Long = System.currentTimeMillis(),
  var deletedAt: Long = 0L,
) {

  val isDeleted: Boolean get() = deletedAt > 0L

  companion object {

    /**
     * For example, folder "books", name "a.epub" and 1200 bytes give "books/a.epub#1200". An empty
     * folder drops the prefix.
     */
    fun keyFor(folder: String, name: String, sizeBytes: Long): String =
      (if (folder.isEmpty()) name else "$folder/$name") + "#" + sizeBytes

    fun merge(local: List<ReadingState>, remote: List<ReadingState>): List<ReadingState> {
      val merged = LinkedHashMap<String, ReadingState>()
      for (ls in local) merged[ls.id] = ls
      for (rs in remote) {
        val cur = merged[rs.id]
        // Remote replaces local only when it is strictly newer, and ties keep local. Deleted
        // entries win the same way.
        if (cur == null || rs.updated > cur.updated) merged[rs.id] = rs
      }
      return merged.values.toMutableList()
    }
  }
}
