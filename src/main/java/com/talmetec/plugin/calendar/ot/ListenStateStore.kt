/*
 * Keeps one listening row per id in a JSON list in the app's files directory. Every write reads
 * the whole list through all, drops the id's old row, appends the merged row and rewrites the
 * file, so the list runs from least to most recently written. The methods that touch the file are
 * synchronized on the object, so these read-modify-write steps don't interleave within the
 * process.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.ListenState
import java.io.File

/**
 * Where each episode was left: one [ListenState] per listen id in `filesDir/listen-state.json`.
 * Positions, the done mark and the offline wish are kept until the episode is forgotten.
 */
object ListenStateStore {

    private const val PATH = "listen-state.json"

    private val adapter: JsonAdapter<List<ListenState>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, ListenState::class.java))

    private fun file(ctx: Context) = File(ctx.filesDir, PATH)

    /**
     * A missing or unparsable file reads as an empty list. Rows flagged deleted are dropped here,
     * so every write leaves them out of the file too.
     */
    @Synchronized
    fun all(ctx: Context): List<ListenState> =
        file(ctx).takeIf { it.isFile }?.let { f -> runCatching { adapter.fromJson(f.readText()) }.getOrNull() }.orEmpty()
            .filter { !it.isDeleted }

    fun get(ctx: Context, id: String): ListenState? = all(ctx).firstOrNull { it.id == id }

    /** Upserts [id]'s state; blank fields keep what was there. */
    @Synchronized
    fun record(ctx: Context, id: String, positionMs: Long, durationMs: Long, done: Boolean, audioUrl: String = "",
               title: String = "", show: String = "", artworkUrl: String = "") {
        // A blank id is ignored and nothing is written.
        if (id.isBlank()) return
        val rows = all(ctx).toMutableList()
        val cur = rows.firstOrNull { it.id == id }
        rows.remove(cur)
        // Position and done are always overwritten. A duration of zero or less keeps the stored
        // one: 0 after 3600000 keeps 3600000, and a new row gets 0. The update time is stamped on
        // every call.
        rows.add((cur ?: ListenState(id = id)).copy(positionMs = positionMs, durationMs = durationMs.takeIf { it > 0 } ?: cur?.durationMs ?: 0,
            done = done, audioUrl = audioUrl.ifBlank { cur?.audioUrl.orEmpty() }, title = title.ifBlank { cur?.title.orEmpty() },
            show = show.ifBlank { cur?.show.orEmpty() }, artworkUrl = artworkUrl.ifBlank { cur?.artworkUrl.orEmpty() },
            updated = System.currentTimeMillis()))
        file(ctx).writeText(adapter.toJson(rows))
    }

    /** Marks whether [id]'s audio should be kept on the device. */
    @Synchronized
    fun setWantOffline(ctx: Context, id: String, want: Boolean, audioUrl: String = "", title: String = "", show: String = "") {
        val rows = all(ctx).toMutableList()
        val cur = rows.firstOrNull { it.id == id }
        rows.remove(cur)
        // The link, title and show passed in fill only a new row; an existing row keeps its own
        // and only changes its wish and time.
        rows.add((cur ?: ListenState(id = id, audioUrl = audioUrl, title = title, show = show))
            .copy(wantOffline = want, updated = System.currentTimeMillis()))
        file(ctx).writeText(adapter.toJson(rows))
    }
}
