package com.talmetec.plugin.calendar.ot

import android.content.Context
import java.io.File
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/**
 * The ideas synthesis gave each day (outlines, writing prompts), kept one file a day under
 * `files/synthesis-ideas/` as a JSON list of `{text, from, kind}`.
 */
object SynthesisIdeaStore {

    private fun file(ctx: Context, date: LocalDate) = File(File(ctx.filesDir, "synthesis-ideas"), "$date.json")

    /** Keeps each of [lines] (blank ones left out) as an idea of [kind] on [date], from [from]. */
    @Synchronized
    fun add(ctx: Context, date: LocalDate, lines: List<String>, kind: String, from: String) {
        val f = file(ctx, date)
        val all = if (f.exists()) runCatching { JSONArray(f.readText()) }.getOrDefault(JSONArray()) else JSONArray()
        lines.map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            all.put(JSONObject().put("text", it).put("from", from).put("kind", kind))
        }
        f.parentFile?.mkdirs()
        f.writeText(all.toString())
    }

    /** The ideas kept on [date], oldest first; none when the day has none. */
    @Synchronized
    fun list(ctx: Context, date: LocalDate): List<SynthesisIdea> {
        val f = file(ctx, date)
        val all = if (f.exists()) runCatching { JSONArray(f.readText()) }.getOrDefault(JSONArray()) else JSONArray()
        return (0 until all.length()).map { all.getJSONObject(it) }.map { SynthesisIdea(it.optString("text"), it.optString("from")) }
    }
}
