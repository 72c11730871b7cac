package com.talmetec.plugin.reader.ui

import android.content.Context
import org.json.JSONObject

/**
 * Where each book was left: the chapter (spine index) and the scroll fraction in it, and when it was
 * last read. Keyed by the book's file name less its extension (what the shelf's continue-reading
 * row and the day page's books block look up).
 */
object ReaderPositionStore {

    class Position(val chapter: Int, val fraction: Double, val at: Long)

    private fun prefs(ctx: Context) = ctx.getSharedPreferences("reader_positions", Context.MODE_PRIVATE)

    fun save(ctx: Context, book: String, chapter: Int, fraction: Double) {
        val json = JSONObject().put("chapter", chapter).put("fraction", fraction).put("at", System.currentTimeMillis())
        prefs(ctx).edit().putString(book, json.toString()).apply()
    }

    fun get(ctx: Context, book: String): Position? = prefs(ctx).getString(book, null)?.let { s ->
        runCatching { JSONObject(s).let { Position(it.optInt("chapter"), it.optDouble("fraction", 0.0), it.optLong("at")) } }.getOrNull()
    }

    /** Book (file name less extension) -> when it was last read. */
    fun lastReadTimes(ctx: Context): Map<String, Long> =
        prefs(ctx).all.keys.mapNotNull { k -> get(ctx, k)?.let { k to it.at } }.toMap()
}
