/*
 * Keeps a per-page conversation log on disk as one JSON array in
 * filesDir/correspondence/pages.json, with each row identified by a date plus a key. Every public
 * call reloads the whole file. record then updates the matching row or appends a new one, and
 * rewrites everything through saveAll. transcriptTail renders a row's ordered turns as text.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.LocalDate

object SynthCorrespondence {
    private const val DIR = "correspondence"
    private const val FILE = "pages.json"
    /**
     * These limits apply only in saveAll: the 100 rows with the newest at survive, and each keeps
     * its last 40 turns.
     */
    private const val MAX_ROWS = 100
    private const val MAX_TURNS = 40

    class Turn(val at: Long, val who: String, val text: String)
    class Row(val date: String, val key: String, var at: Long, val seen: MutableSet<String>, val turns: MutableList<Turn>)

    private fun file(context: Context): File {
        val dir = File(context.filesDir, DIR).apply { mkdirs() }
        return File(dir, FILE)
    }

    /**
     * Row identity is the date text and the key joined by a pipe, compared as one string.
     */
    private fun idOf(date: String, key: String) = "$date|$key"

    private fun loadAll(context: Context): MutableList<Row> {
        val out = mutableListOf<Row>()
        val f = file(context)
        if (!f.exists()) return out
        // Any parse failure is swallowed, so an unreadable file behaves like no history.
        runCatching {
            val arr = JSONArray(f.readText())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val date = o.optString("date"); val key = o.optString("key")
                // Rows lacking a date or key are skipped. A missing at reads as 0, so such a row
                // sorts last when pruning.
                if (date.isBlank() || key.isBlank()) continue
                val seen = mutableSetOf<String>()
                o.optJSONArray("seen")?.let { for (j in 0 until it.length()) seen.add(it.optString(j)) }
                val turns = mutableListOf<Turn>()
                o.optJSONArray("turns")?.let { ta ->
                    for (j in 0 until ta.length()) {
                        val t = ta.optJSONObject(j) ?: continue
                        turns.add(Turn(t.optLong("at"), t.optString("who"), t.optString("text")))
                    }
                }
                out.add(Row(date, key, o.optLong("at"), seen, turns))
            }
        }
        return out
    }

    private fun saveAll(context: Context, rows: List<Row>) {
        // Rows past the 100 most recently touched are dropped on every save. Only the last 40
        // turns are written, so a long thread loses its earliest turns.
        val capped = rows.sortedByDescending { it.at }.take(MAX_ROWS)
        val arr = JSONArray()
        for (r in capped) {
            val o = JSONObject()
            o.put("date", r.date); o.put("key", r.key); o.put("at", r.at)
            o.put("seen", JSONArray(r.seen.toList()))
            val ta = JSONArray()
            r.turns.takeLast(MAX_TURNS).forEach { ta.put(JSONObject().put("at", it.at).put("who", it.who).put("text", it.text)) }
            o.put("turns", ta)
            arr.put(o)
        }
        runCatching { file(context).writeText(arr.toString()) }
    }

    fun row(context: Context, date: LocalDate, key: String): Row? {
        val id = idOf(date.toString(), key)
        // Reads the file afresh and returns null when the thread has no row yet.
        return loadAll(context).firstOrNull { idOf(it.date, it.key) == id }
    }

    // Record one turn: adds nowSeen to what the thread has read, the ink text (if any) and the
    // machine reply. Appends to the thread (never resets); older turns stay as transcript.
    fun record(context: Context, date: LocalDate, key: String, nowSeen: Collection<String>, inkText: String, replyText: String) {
        val all = loadAll(context)
        val id = idOf(date.toString(), key)
        val now = System.currentTimeMillis()
        var row = all.firstOrNull { idOf(it.date, it.key) == id }
        if (row == null) { row = Row(date.toString(), key, now, mutableSetOf(), mutableListOf()); all.add(row) }
        row.at = now
        row.seen.addAll(nowSeen)
        // Blank ink is skipped but the reply is always appended, so each call adds one or two
        // turns.
        if (!inkText.isBlank()) row.turns.add(Turn(now, "ink", inkText))
        row.turns.add(Turn(now, "machine", replyText))
        saveAll(context, all)
    }

    // Last few turns as plain "You replied:" / "He wrote:" lines.
    fun transcriptTail(context: Context, date: LocalDate, key: String, turns: Int = 8): String {
        val r = row(context, date, key) ?: return ""
        // Any who other than machine is labelled "He wrote:". With the default of 8, a 40-turn
        // thread shows turns 33 to 40.
        return r.turns.takeLast(turns).joinToString("\n") { t ->
            val who = if (t.who == "machine") "You replied:" else "He wrote:"
            "$who ${t.text.trim()}"
        }
    }
}
