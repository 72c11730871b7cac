package com.talmetec.plugin.chat.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import org.json.JSONObject

/** Ask's named system prompts (personas) and which one is active. */
object PersonaStore {
    const val DEFAULT_PROMPT = "You answer questions about the user's own ledger. Search it with the tools, " +
        "answer only from what they return, and cite each point with its citation in brackets, exactly as given."
    private const val KEY_ALL = "ask_personas"
    private const val KEY_ACTIVE = "ask_persona_active"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun all(ctx: Context): Map<String, String> {
        val o = runCatching { JSONObject(prefs(ctx).getString(KEY_ALL, "{}")!!) }.getOrDefault(JSONObject())
        return o.keys().asSequence().sorted().associateWith { o.optString(it) }
    }

    /** Saves [prompt] under [name], replacing [previous] when it was renamed, and makes it active. */
    fun save(ctx: Context, name: String, prompt: String, previous: String = "") {
        val o = JSONObject(all(ctx))
        if (previous.isNotBlank() && previous != name) o.remove(previous)
        o.put(name, prompt)
        prefs(ctx).edit().putString(KEY_ALL, o.toString()).putString(KEY_ACTIVE, name).apply()
    }

    fun delete(ctx: Context, name: String) {
        val o = JSONObject(all(ctx)).apply { remove(name) }
        val e = prefs(ctx).edit().putString(KEY_ALL, o.toString())
        if (active(ctx) == name) e.remove(KEY_ACTIVE)
        e.apply()
    }

    fun active(ctx: Context): String = prefs(ctx).getString(KEY_ACTIVE, "").orEmpty()

    fun setActive(ctx: Context, name: String) = prefs(ctx).edit().putString(KEY_ACTIVE, name).apply()

    /** The active persona's prompt, or the plain ledger prompt when none is chosen. */
    fun activePrompt(ctx: Context): String = all(ctx)[active(ctx)] ?: DEFAULT_PROMPT
}
