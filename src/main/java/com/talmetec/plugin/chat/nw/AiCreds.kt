package com.talmetec.plugin.chat.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule

/**
 * The language-model credentials Ask saves and the day page's AI jobs pass on: the
 * (provider, key, model) triple, and each provider's address (a setting; default the provider's own).
 */
object AiCreds {
    const val CLAUDE = "claude"
    const val OPENAI = "openai"
    private const val KEY_PROVIDER = "ai_provider"
    private const val KEY_API_KEY = "ai_api_key"
    private const val KEY_MODEL = "ai_model"

    @Volatile
    private var app: Context? = null

    private fun prefs(ctx: Context) =
        ctx.applicationContext.also { app = it }.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** The saved (provider, key, model), or null while no key is saved. */
    fun get(ctx: Context): Triple<String, String, String>? {
        val p = prefs(ctx)
        val key = p.getString(KEY_API_KEY, "").orEmpty()
        if (key.isBlank()) return null
        val provider = p.getString(KEY_PROVIDER, CLAUDE) ?: CLAUDE
        return Triple(provider, key, p.getString(KEY_MODEL, "").orEmpty().ifBlank { defaultModel(provider) })
    }

    fun save(ctx: Context, provider: String, key: String, model: String) {
        prefs(ctx).edit().putString(KEY_PROVIDER, provider).putString(KEY_API_KEY, key.trim())
            .putString(KEY_MODEL, model.trim()).apply()
    }

    fun defaultModel(provider: String) = if (provider == OPENAI) "gpt-4o" else "claude-sonnet-4-5"

    /** The setting that holds [provider]'s address. */
    fun urlKey(provider: String) = "ai_url_$provider"

    /** [provider]'s address: the setting when one is saved, else the provider's own. */
    fun baseUrl(provider: String): String {
        val own = if (provider == OPENAI) "https://api.openai.com" else "https://api.anthropic.com"
        return app?.let { prefs(it).getString(urlKey(provider), null) }?.trimEnd('/') ?: own
    }
}
