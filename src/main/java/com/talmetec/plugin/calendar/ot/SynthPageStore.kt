package com.talmetec.plugin.calendar.ot

import android.content.Context
import java.io.File
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/**
 * The synth pages: notes started for a drive-by synth, each a grid note of its day headed by its
 * title, listed in `files/synth-pages.json`.
 */
object SynthPageStore {

    /** A synth page: its note's [key] on [date], and its [name]. */
    data class Page(val key: String, val name: String, val date: LocalDate)

    private fun file(ctx: Context) = File(ctx.filesDir, "synth-pages.json")

    /** The synth pages started so far, oldest first. */
    @Synchronized
    fun pages(ctx: Context): List<Page> {
        val f = file(ctx)
        val all = if (f.exists()) runCatching { JSONArray(f.readText()) }.getOrDefault(JSONArray()) else JSONArray()
        return (0 until all.length()).map { all.getJSONObject(it) }
            .map { Page(it.getString("key"), it.getString("name"), LocalDate.parse(it.getString("date"))) }
    }

    /** Starts a synth page headed [title] on [date]; throws when the note can't be filed. */
    @Synchronized
    fun add(ctx: Context, title: String, date: LocalDate): Page {
        val note = LedgerDocuments.startNote(ctx, "grid", title, date) ?: throw IllegalStateException("Couldn't start a synth page")
        val page = Page(note.key, title, note.date)
        val f = file(ctx)
        val all = if (f.exists()) runCatching { JSONArray(f.readText()) }.getOrDefault(JSONArray()) else JSONArray()
        all.put(JSONObject().put("key", page.key).put("name", page.name).put("date", page.date.toString()))
        f.writeText(all.toString())
        return page
    }
}
