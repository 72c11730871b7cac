package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass

/**
 * Listening progress of one podcast episode, keyed by episode id, merged last-writer-wins on
 * [updated] like its siblings.
 */
@JsonClass(generateAdapter = true)
data class ListenState(
  var id: String = "",
  var positionMs: Long = 0L,
  var durationMs: Long = 0L,
  var done: Boolean = false,
  var wantOffline: Boolean = false,
  var audioUrl: String = "",
  var title: String = "",
  var show: String = "",
  var artworkUrl: String = "",
  var updated: Long = System.currentTimeMillis(),
  var deletedAt: Long = 0L,
) {

  val isDeleted: Boolean get() = deletedAt > 0L
}
