package com.talmetec.plugin.feeds.ui

import android.content.Context
import java.io.File
import org.json.JSONArray

/**
 * Pinned note ids, stored as one JSON array of note ids in its own file.
 * All methods are best-effort and never throw.
 */
internal object NotebookPins {

    private fun file(ctx: Context): File = File(ctx.filesDir, "notebook-pins.json")

    fun all(ctx: Context): MutableSet<String> {
        return try {
            val arr = JSONArray(file(ctx).readText())
            (0 until arr.length()).mapTo(LinkedHashSet()) { arr.getString(it) }
        } catch (_: Throwable) {
            // A missing file, unreadable text or malformed JSON all read as no pins; the
            // LinkedHashSet keeps the stored order.
            LinkedHashSet()
        }
    }

    /** Toggles [id]'s pinned state, returns whether it is now pinned. */
    fun toggle(ctx: Context, id: String): Boolean {
        val set = all(ctx)
        // remove() succeeds only if the id was pinned, so that case unpins; otherwise the id is
        // appended.
        val nowPinned = if (set.remove(id)) false else {
            set.add(id); true
        }
        // A failed write is ignored and the result still reflects the toggle.
        try { file(ctx).writeText(JSONArray(set.toList()).toString()) } catch (_: Throwable) { }
        return nowPinned
    }
}
