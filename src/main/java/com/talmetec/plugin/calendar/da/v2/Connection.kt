package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import com.talmetec.ot.CryptoUtils

/**
 * A single link in the connection graph: a directed edge `from` -> `to` with a verb `kind`.
 */
@JsonClass(generateAdapter = true)
data class Connection(
    var id: String = "",

    var from: String = "",
    var to: String = "",
    var kind: String = ABOUT,
    var note: String = "",

    /** Labels stored for each end of the edge. */
    var fromLabel: String = "",
    var toLabel: String = "",

    var created: Long = System.currentTimeMillis(),
    var updated: Long = System.currentTimeMillis(),

    /** Set when retired; tombstones the edge without erasing it. */
    var deletedAt: Long = 0L
) {
  companion object {
    const val ABOUT = "about"
    const val MENTIONS = "mentions"
    const val SOURCE = "source"
    const val PLACED = "placed"
    const val ASSIGNED = "assigned"

    /**
     * The id is a pure function of the edge's ends and kind.
     */
    fun idFor(from: String, to: String, kind: String) =
        CryptoUtils.md5Hash("$from\u0000$to\u0000$kind".toByteArray(Charsets.UTF_8))

    /**
     * created and updated default to the current time, and the id is derived from from, to and
     * kind, so note and labels never change it.
     */
    fun of(
        from: String,
        to: String,
        kind: String = ABOUT,
        note: String = "",
        fromLabel: String = "",
        toLabel: String = ""
    ) = Connection(
        id = idFor(from, to, kind),
        from = from,
        to = to,
        kind = kind,
        note = note,
        fromLabel = fromLabel,
        toLabel = toLabel
    )

    /** LWW merge: for each id the newer `updated` wins; on a tie the local record stays. */
    fun merge(local: List<Connection>, remote: List<Connection>): List<Connection> {
      // Local entries go in first, so the result keeps local order with remote-only ids appended.
      // deletedAt plays no part; a tombstone replaces a record only when its updated is strictly
      // newer.
      val byId = LinkedHashMap<String, Connection>()
      for (c in local) byId[c.id] = c
      for (r in remote) {
        val have = byId[r.id]
        if (have == null || r.updated > have.updated) byId[r.id] = r
      }
      return byId.values.toMutableList()
    }

    /** Every live link touching `uri` at either end. */
    fun touching(all: List<Connection>, uri: String) =
        all.filter { !it.isDeleted && (it.from == uri || it.to == uri) }
  }

  /**
   * Zero means live; any positive timestamp marks the edge deleted.
   */
  val isDeleted: Boolean
    get() = deletedAt > 0

  /** The far end of the edge, relative to `uri`. */
  fun otherEnd(uri: String): String? =
      when (uri) {
        // For a self-loop where from equals to, this branch matches first and returns uri itself.
        from -> to
        to -> from
        else -> null
      }

  /** The label stored for the far end, relative to `uri`. */
  fun otherLabel(uri: String): String =
      when (uri) {
        // For a self-loop this returns toLabel.
        from -> toLabel
        to -> fromLabel
        else -> ""
      }
}
