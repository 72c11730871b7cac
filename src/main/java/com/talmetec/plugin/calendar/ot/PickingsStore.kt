package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ot.LedgerPaths
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.LocalDate

/**
 * A day's Pickings notes: the day's own page keyed "pickings" and the ones added under a name,
 * keyed "pickings-<n>". The names are kept per day in `pickings/<date>.json` under the documents
 * root; the pages' grams stand in the day's file like any other page's.
 */
object PickingsStore {

    const val BASE = "pickings"

    data class Page(val key: String, val name: String)

    fun isPickings(key: String): Boolean = key == BASE || key.startsWith("$BASE-")

    private fun dir(ctx: Context) = File(LedgerPaths.documentsRoot(ctx), "pickings")

    private fun file(ctx: Context, date: LocalDate) = File(dir(ctx), "$date.json")

    /** The pages saved for [date] with their names, in the order they were added. */
    fun listSaved(ctx: Context, date: LocalDate): List<Page> {
        val f = file(ctx, date)
        if (!f.isFile) return emptyList()
        val arr = runCatching { JSONArray(f.readText()) }.getOrElse { return emptyList() }
        return (0 until arr.length()).map { arr.getJSONObject(it) }
            .map { Page(it.optString("key"), it.optString("name")) }
            .filter { isPickings(it.key) }
    }

    /** The day's own Pickings page first, then the saved ones. */
    fun list(ctx: Context, date: LocalDate): List<Page> {
        val saved = listSaved(ctx, date)
        return listOf(saved.firstOrNull { it.key == BASE } ?: Page(BASE, "")) + saved.filter { it.key != BASE }
    }

    /** The days that have saved Pickings pages. */
    fun dates(ctx: Context): List<LocalDate> =
        dir(ctx).listFiles { f -> f.isFile && f.name.endsWith(".json") }.orEmpty()
            .mapNotNull { runCatching { LocalDate.parse(it.nameWithoutExtension) }.getOrNull() }

    fun nameOf(ctx: Context, date: LocalDate, key: String): String =
        list(ctx, date).firstOrNull { it.key == key }?.name?.ifBlank { null } ?: "Pickings"

    /** A new Pickings page for [date]; a blank [name] names the day's own page. */
    fun add(ctx: Context, date: LocalDate, name: String): Page {
        val saved = listSaved(ctx, date).toMutableList()
        val page = if (name.isBlank()) {
            saved.firstOrNull { it.key == BASE } ?: Page(BASE, "")
        } else {
            val used = saved.map { it.key }.toSet()
            Page(generateSequence(2) { it + 1 }.map { "$BASE-$it" }.first { it !in used }, name)
        }
        if (saved.none { it.key == page.key }) saved.add(page)
        val arr = JSONArray()
        saved.forEach { arr.put(JSONObject().put("key", it.key).put("name", it.name)) }
        file(ctx, date).apply { parentFile?.mkdirs() }.writeText(arr.toString())
        return page
    }
}
