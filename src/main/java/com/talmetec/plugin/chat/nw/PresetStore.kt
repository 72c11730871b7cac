package com.talmetec.plugin.chat.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import org.json.JSONObject

/** Named texts kept as one JSON object under [key] in the app's preferences, sorted by name. */
open class NamedTexts(private val key: String) {

    protected fun prefs(ctx: Context) = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun all(ctx: Context): Map<String, String> {
        val o = runCatching { JSONObject(prefs(ctx).getString(key, "{}")!!) }.getOrDefault(JSONObject())
        return o.keys().asSequence().sorted().associateWith { o.optString(it) }
    }

    /** Saves [text] under [name], replacing [previous] when it was renamed. */
    open fun save(ctx: Context, name: String, text: String, previous: String = "") {
        val o = JSONObject(all(ctx))
        if (previous.isNotBlank() && previous != name) o.remove(previous)
        prefs(ctx).edit().putString(key, o.put(name, text).toString()).apply()
    }

    open fun delete(ctx: Context, name: String) =
        prefs(ctx).edit().putString(key, JSONObject(all(ctx)).apply { remove(name) }.toString()).apply()
}

/** Ask's preset questions, each under the short name its button in the preset row shows. */
object PresetStore : NamedTexts("ask_presets")
