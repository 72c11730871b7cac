package com.talmetec.plugin.chat.da

import android.content.Context
import com.talmetec.ot.LedgerUri
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Mirror of annotation text for the annotations section, kept as a JSON index
 * in the app's files directory and keyed by `surface:id`. Reading and writing
 * are best-effort: a broken index reads as empty and failed saves are ignored.
 */
object AnnotationCorpus {

    private fun file(context: Context): File {
        val dir = File(context.filesDir, "annotations-corpus").apply { mkdirs() }
        return File(dir, "index.json")
    }

    private fun load(context: Context): MutableMap<String, JSONObject> {
        val f = file(context)
        if (!f.exists()) return mutableMapOf()
        return runCatching {
            val obj = JSONObject(f.readText())
            // Entries whose value is not a JSON object are dropped rather than failing the whole
            // load.
            obj.keys().asSequence().associateWithTo(mutableMapOf<String, JSONObject?>()) { obj.optJSONObject(it) }
                .filterValues { it != null }.mapValues { it.value!! }.toMutableMap()
        }.getOrDefault(mutableMapOf())
    }

    private fun save(context: Context, map: Map<String, JSONObject>) {
        runCatching {
            val obj = JSONObject()
            map.forEach { (k, v) -> obj.put(k, v) }
            val target = file(context)
            // Write to a temporary file first, then move it over the index.
            val tmp = File(target.parentFile, target.name + ".tmp")
            tmp.writeText(obj.toString())
            // ATOMIC_MOVE throws where the filesystem can't do an atomic rename; the fallback
            // still replaces the index, though not atomically.
            try { Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE) }
            catch (_: Exception) { Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        }
    }

    /**
     * Record one annotation's text under `surface:id`. [uri] is the source
     * document's URI and [label] its name, used for the citation; a blank label
     * falls back to a description of [uri]. Empty text forgets the entry.
     */
    @Synchronized
    fun record(
        context: Context,
        surface: String,
        id: String,
        uri: String,
        label: String,
        text: String,
    ) {
        val key = "$surface:$id"
        val t = text.trim()
        val map = load(context)
        // Blank text after trimming deletes the entry, and the file is rewritten only if a key was
        // actually removed.
        if (t.isEmpty()) { if (map.remove(key) != null) save(context, map); return }
        val o = JSONObject()
        o.put("key", key)
        o.put("uri", uri)
        o.put("label", label)
        o.put("text", t)
        o.put("updated", System.currentTimeMillis())
        map[key] = o
        save(context, map)
    }

    /** Forget an annotation by its key. */
    @Synchronized
    fun remove(context: Context, key: String) {
        val map = load(context)
        if (map.remove(key) != null) save(context, map)
    }

    /** The mirrored annotations, packaged as ordinary citable snippets. */
    fun snippets(context: Context): List<CorpusSnippet> = load(context).values.map { o ->
        val doc = o.optString("label").ifBlank { LedgerUri.describe(o.optString("uri")) }!!
        // A missing timestamp dates the snippet to now. The one value feeds both the date and the
        // citation, so they agree.
        val updated = o.optLong("updated", System.currentTimeMillis())
        CorpusSnippet(
            section = Section.ANNOTATIONS,
            date = Date(updated),
            title = doc,
            source = "",
            text = o.optString("text"),
            citation = cite(Date(updated), doc),
        )
    }

    private fun cite(date: Date, doc: String): String {
        // Long names are cut to 37 characters plus an ellipsis, so a 50-character name shows as 38
        // characters.
        val name = if (doc.length > 40) doc.take(37) + "…" else doc
        // Locale.US keeps the date digits ASCII; the default time zone picks the day.
        return "${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)} · annotation · $name"
    }
}
