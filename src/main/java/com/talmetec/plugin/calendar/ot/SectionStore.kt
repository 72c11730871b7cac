package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ot.LedgerPaths
import org.json.JSONObject
import java.io.File
import java.time.LocalDate

/**
 * What was read off a page's zones: the zone's text under its id, the answer to its prompt under
 * `<id>.ai`, and the signature of the ink last read under `__sig.<id>`. One JSON file a page,
 * `sections/<date>/<page key>.json` under the documents root.
 */
object SectionStore {

    private fun file(ctx: Context, pageKey: String, date: LocalDate) =
        File(LedgerPaths.documentsRoot(ctx), "sections/$date/$pageKey.json")

    fun load(ctx: Context, pageKey: String, date: LocalDate): MutableMap<String, String> {
        val f = file(ctx, pageKey, date)
        val o = if (f.exists()) runCatching { JSONObject(f.readText()) }.getOrNull() ?: JSONObject() else JSONObject()
        return o.keys().asSequence().associateWithTo(LinkedHashMap()) { o.getString(it) }
    }

    fun save(ctx: Context, pageKey: String, date: LocalDate, values: Map<String, String>) {
        val f = file(ctx, pageKey, date)
        f.parentFile?.mkdirs()
        f.writeText(JSONObject(values).toString())
    }
}
