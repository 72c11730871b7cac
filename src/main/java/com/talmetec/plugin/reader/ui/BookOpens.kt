package com.talmetec.plugin.reader.ui

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** When each book was opened in the reader (`book-opens.json`: file name → open times), for the shelf's period. */
object BookOpens {

    private fun file(ctx: Context) = File(ctx.filesDir, "book-opens.json")

    private fun load(ctx: Context): JSONObject = runCatching { JSONObject(file(ctx).readText()) }.getOrNull() ?: JSONObject()

    /** Notes that the book [name] was opened [at] (ms). */
    @Synchronized
    fun record(ctx: Context, name: String, at: Long = System.currentTimeMillis()) {
        val f = file(ctx)
        val all = runCatching { JSONObject(f.readText()) }.getOrElse { if (f.exists()) f.renameTo(File(f.path + ".bad")); JSONObject() }
        all.put(name, (all.optJSONArray(name) ?: JSONArray()).put(at))
        val tmp = File(f.path + ".tmp")
        tmp.writeText(all.toString())
        if (!tmp.renameTo(f)) f.writeText(all.toString())
    }

    /** Every book's open times, for the year in the ledger. */
    fun all(ctx: Context): List<com.talmetec.plugin.calendar.ot.LedgerYear.BookOpen> = load(ctx).let { o ->
        o.keys().asSequence().map { n -> com.talmetec.plugin.calendar.ot.LedgerYear.BookOpen(n, o.getJSONArray(n).let { a -> (0 until a.length()).map(a::optLong) }) }.toList()
    }

    /** The books of [all] opened at least once from [start] until [end] (ms, end excluded). */
    fun openedBetween(ctx: Context, all: List<BookshelfSource.Entry>, start: Long, end: Long): List<BookshelfSource.Entry> {
        val opens = load(ctx)
        return all.filter { e ->
            val times = opens.optJSONArray(e.name) ?: return@filter false
            (0 until times.length()).any { times.optLong(it) in start until end }
        }
    }
}
