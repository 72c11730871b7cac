package com.talmetec.plugin.chat.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import org.json.JSONObject

/** Ask's preset questions, each under the short name its button in the preset row shows. */
object PresetStore {
    private const val KEY_ALL = "ask_presets"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun all(ctx: Context): Map<String, String> {
        val o = runCatching { JSONObject(prefs(ctx).getString(KEY_ALL, "{}")!!) }.getOrDefault(JSONObject())
        return o.keys().asSequence().sorted().associateWith { o.optString(it) }
    }

    /** Saves [question] under [name], replacing [previous] when it was renamed. */
    fun save(ctx: Context, name: String, question: String, previous: String = "") {
        val o = JSONObject(all(ctx))
        if (previous.isNotBlank() && previous != name) o.remove(previous)
        prefs(ctx).edit().putString(KEY_ALL, o.put(name, question).toString()).apply()
    }

    fun delete(ctx: Context, name: String) =
        prefs(ctx).edit().putString(KEY_ALL, JSONObject(all(ctx)).apply { remove(name) }.toString()).apply()
}
