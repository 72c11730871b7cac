/*
 * Keeps one TrackerBridge.Bound per folder key in a private SharedPreferences file, stored as a
 * JSON string. bind writes it, bound reads it back, recordProgress reads and then rewrites it, and
 * unbind removes it. Writes use apply, so they are saved in the background.
 */
package com.talmetec.plugin.reader.nw

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONObject

/** Per-folder tracker bindings, stored as JSON in shared preferences. */
object TrackerStore {
    private const val PREFS = "ledger_tracker_bindings"
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun bound(ctx: Context, folder: String): TrackerBridge.Bound? {
        val s = prefs(ctx).getString(folder, null) ?: return null
        // Malformed stored JSON yields null, the same as a folder with no binding, and provider
        // falls back to "suwayomi" when it is absent.
        return runCatching {
            val o = JSONObject(s)
            TrackerBridge.Bound(o.optInt("recordId"), o.optInt("trackerId"),
                o.optString("trackerName"), o.optInt("mangaId"), o.optString("title"),
                o.optString("remoteUrl"), o.optString("provider", "suwayomi"),
                o.optString("remoteId"), o.optDouble("lastChapter", 0.0).toFloat(), o.optInt("total"))
        }.getOrNull()
    }
    /**
     * Replaces any binding already stored for the folder, and the field names must match the ones
     * bound reads.
     */
    fun bind(ctx: Context, folder: String, b: TrackerBridge.Bound) =
        prefs(ctx).edit().putString(folder, JSONObject()
            .put("recordId", b.recordId).put("trackerId", b.trackerId)
            .put("trackerName", b.trackerName).put("mangaId", b.mangaId).put("title", b.title)
            .put("remoteUrl", b.remoteUrl).put("provider", b.provider).put("remoteId", b.remoteId)
            .put("lastChapter", b.lastChapter).put("total", b.total).toString())
            .apply()
    /** Record locally-read progress in the binding, only when it moves forward. */
    fun recordProgress(ctx: Context, folder: String, chapter: Float) {
        // With lastChapter 5.0, a chapter of 4.5 writes nothing and 6.0 rewrites the binding. An
        // unbound folder is left unbound.
        bound(ctx, folder)?.let { b ->
            if (chapter > b.lastChapter) bind(ctx, folder, b.copy(lastChapter = chapter))
        }
    }
    fun unbind(ctx: Context, folder: String) = prefs(ctx).edit().remove(folder).apply()
}
