package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.time.LocalDate

/**
 * Per-page background **template** overrides. The five built-ins are Lines (default), Grid,
 * Dots, Pickings and Gratitude.
 *
 * Persisted per `(LocalDate, pageKey)` in one whole-file `pages.json`, synced through
 * [LedgerSidecarSync]: the remote ledger is folded in per page (newer `at` wins), then the
 * merged view is pushed back.
 */
object NotePageTemplates {

    const val LINES    = "lines"
    const val GRID     = "grid"
    const val DOTS     = "dots"
    const val PICKINGS = "pickings"
    const val GRATITUDE = "gratitude"
    val IDS = listOf(LINES, GRID, DOTS, PICKINGS, GRATITUDE)

    fun label(id: String): String = when (id) {
        PICKINGS -> "Pickings"
        GRATITUDE -> "Gratitude"
        DOTS -> "Dots"
        GRID -> "Grid"
        else -> "Lines"
    }

    /** Unified design glyph. */
    fun glyph(id: String): String = when (id) {
        PICKINGS -> "❝"
        GRATITUDE -> "🙏"
        DOTS -> "⌱"
        GRID -> "📈"
        else -> "✍"
    }

    private const val DIR = "page-templates"
    private const val FILE = "pages.json"

    /**
     * Merge key, e.g. "doodle|" followed by the ISO date.
     */
    private fun idOf(date: LocalDate, pageKey: String) =
        "${pageKey}|${date}"

    private data class Row(val date: LocalDate, val key: String, val template: String, val at: Long)

    private fun file(context: Context): File = File(File(context.filesDir, DIR).apply { mkdirs() }, FILE)

    // ── store ──

    private fun list(context: Context): MutableList<Row> {
        val f = file(context)
        // An unreadable file yields "", which `JSONArray` rejects, so it is treated as empty.
        return if (!f.exists()) mutableListOf() else parse(runCatching { f.readText() }.getOrDefault(""))
    }

    /**
     * One malformed element makes `getJSONObject` throw, and the outer `runCatching` then drops
     * the whole list, not just that row.
     */
    private fun parse(text: String): MutableList<Row> = runCatching {
        val arr = JSONArray(text)
        (0 until arr.length()).mapNotNull { i ->
            val o = arr.getJSONObject(i)
            // Rows with a missing or unparseable date are skipped, as are blank keys below.
            val date = runCatching { LocalDate.parse(o.optString("date")) }.getOrNull()
                ?: return@mapNotNull null
            val t = o.optString("template")
            // Only built-in template ids and `custom:` designs are kept.
            if (t !in IDS && !t.startsWith(CustomTemplates.PREFIX)) return@mapNotNull null
            val k = o.optString("key").takeIf { it.isNotBlank() } ?: return@mapNotNull null
            Row(date, k, t, o.optLong("at"))
        }.toMutableList()
    }.getOrDefault(mutableListOf())

    private fun save(context: Context, rows: List<Row>) {
        // A failed write is only logged, and `set` still syncs.
        runCatching { file(context).writeText(encode(rows)) }.onFailure { Timber.w(it, "page-templates save failed") }
    }

    private fun encode(rows: List<Row>): String {
        val arr = JSONArray()
        rows.forEach { r ->
            arr.put(JSONObject().put("date", r.date.toString()).put("key", r.key)
                .put("template", r.template).put("at", r.at))
        }
        return arr.toString()
    }

    /** The explicit override for this page, or null if none was set. */
    fun templateFor(context: Context, date: LocalDate, pageKey: String): String? =
        list(context).firstOrNull { it.date == date && it.key == pageKey }?.template

    /** Force this page's template (replaces any earlier choice), then sync. */
    fun set(context: Context, date: LocalDate, pageKey: String, template: String) {
        // Unknown ids are ignored here, so only built-ins and `custom:` designs are ever stored.
        if (template !in IDS && !template.startsWith(CustomTemplates.PREFIX)) return
        val rows = list(context).apply {
            removeAll { it.date == date && it.key == pageKey }
            // `removeAll` first keeps at most one row per page, which `templateFor` relies on.
            add(0, Row(date, pageKey, template, System.currentTimeMillis()))
        }
        save(context, rows)
        sync(context)
    }

    // ── pure default rule ──

    /**
     * Resolve the template a deploy applies. An explicit override (a built-in id or a
     * `custom:<id>` design) wins verbatim; else a default is derived from the page key's family
     * (the part before any `#`).
     *
     * @param explicit the ledger override ([templateFor]) or null
     * @param pageKey the page key (`brainstorm` / `doodle` / `sketch…` / `synthesize` / a bare
     *   digit …) — routing is by family prefix
     * @param fallback the template of a page whose family names none (Settings' note template)
     */
    fun resolve(explicit: String?, pageKey: String?, seed: Int, fallback: String = LINES): String {
        // A custom design is passed through without validation against the built-ins.
        if (explicit != null && explicit.startsWith("custom:")) return explicit
        // An explicit id that is not a built-in is ignored and the family default applies.
        if (explicit != null && explicit in IDS) return explicit
        // With no `#` the whole key is the base; for example "sketch-6d-2#3" gives "sketch-6d-2",
        // which routes to Dots.
        val base = pageKey?.substringBefore('#') ?: return fallback
        // WRITE pages are prose — lined by default.
        if (resolveFamily(base, "write")) return LINES
        // GRID pages are gridded sheets — grid by default.
        if (resolveFamily(base, GridPageStore.prefix)) return GRID
        // Sketch, synthesize, brainstorm, grampicks and doodle pages → Dots.
        if (resolveFamily(base, JotPageStore.prefix) || resolveFamily(base, "synthesize") ||
            base == "brainstorm" || base == "grampicks" || base == "doodle") return DOTS
        if (resolveFamily(base, "pickings")) return PICKINGS
        // A purely numeric key gets Grid only when `seed` is 1, otherwise the fallback.
        if (base.toIntOrNull() != null && seed == 1) return GRID
        return fallback
    }

    /** Does a (possibly variant-suffixed) `pageKey` belong to the given family —
     *  exactly the family name, or `family-…` (e.g. `sketch-6d-2`, `write-a4`)? */
    private fun resolveFamily(pageKey: String, family: String) =
        pageKey == family || pageKey.startsWith("$family-")

    // ── sync (whole-file last-write-wins through the shared sidecar engine) ──

    /** Pull the remote ledger and fold it in (per page, newer `at` wins), save locally if the
     *  result differs, then push the merged view. Runs via [LedgerSidecarSync.background]. */
    fun sync(context: Context) {
        LedgerSidecarSync.background {
            val local = list(context)
            val remote = LedgerSidecarSync.pull(context, "$DIR/$FILE")
            val merged = if (remote.isNullOrBlank()) {
                local
            } else {
                val byId = local.associateBy { idOf(it.date, it.key) }.toMutableMap()
                parse(remote).forEach { r ->
                    val id = idOf(r.date, r.key)
                    val mine = byId[id]
                    // Remote replaces local only when strictly newer, so a tie keeps the local
                    // row. A row with no `at` parses as 0 and never beats an existing local row.
                    if (mine == null || r.at > mine.at) byId[id] = r // newer remote wins
                }
                byId.values.toMutableList()
            }
            // The map keeps local insertion order and appends remote-only rows, so an unchanged
            // merge compares equal to `local` and skips the write. The push below still always
            // runs.
            if (merged != local) save(context, merged)
            LedgerSidecarSync.push(context, "$DIR/$FILE", encode(merged))
        }
    }
}
