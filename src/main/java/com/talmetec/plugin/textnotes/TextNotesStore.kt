package com.talmetec.plugin.textnotes

import android.content.Context
import com.talmetec.ot.LedgerPaths
import java.io.File
import java.time.LocalDate
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The free-text day notes: each day's [TextNote]s in one JSON file, `textnotes/<date>.json` under
 * the documents root, newest last.
 */
object TextNotesStore {

    private fun dir(context: Context) = File(LedgerPaths.documentsRoot(context), "textnotes")

    private fun file(context: Context, date: LocalDate) = File(dir(context), "$date.json")

    /** The day's notes, oldest first; none when the day has no file. */
    @Synchronized
    fun notes(context: Context, date: LocalDate): MutableList<TextNote> {
        val file = file(context, date)
        if (!file.isFile) return mutableListOf()
        val array = JSONArray(file.readText())
        return (0 until array.length()).map { array.getJSONObject(it) }.map { o ->
            val images = o.optJSONArray("images") ?: JSONArray()
            TextNote(o.getString("id"), o.optString("title"), o.optString("body"), o.optLong("updatedAt"), (0 until images.length()).map(images::getString))
        }.toMutableList()
    }

    /** Writes the day's notes; a day left with no notes loses its file. */
    @Synchronized
    fun save(context: Context, date: LocalDate, notes: List<TextNote>) {
        val file = file(context, date)
        if (notes.isEmpty()) {
            file.delete()
            return
        }
        val array = JSONArray()
        notes.forEach { n ->
            array.put(JSONObject().put("id", n.id).put("title", n.title).put("body", n.body).put("updatedAt", n.updatedAt).put("images", JSONArray(n.images)))
        }
        file.parentFile!!.mkdirs()
        val temp = File(file.parentFile, "${file.name}.tmp")
        temp.writeText(array.toString(2))
        if (!temp.renameTo(file)) error("could not write $file")
    }

    /** Adds a note with [title] and [text] to [date]'s notes and returns it. */
    @Synchronized
    fun addNote(context: Context, date: LocalDate, title: String, text: String): TextNote {
        val note = TextNote(UUID.randomUUID().toString(), title, text, System.currentTimeMillis())
        save(context, date, notes(context, date) + note)
        return note
    }

    /** Every day that has notes, newest first. */
    fun days(context: Context): List<LocalDate> =
        dir(context).listFiles { f -> f.name.endsWith(".json") }.orEmpty()
            .mapNotNull { runCatching { LocalDate.parse(it.name.removeSuffix(".json")) }.getOrNull() }
            .sortedDescending()
}
