package com.talmetec.plugin.chat.nw

import android.content.Context

/** Ask's named system prompts (personas) and which one is active. */
object PersonaStore : NamedTexts("ask_personas") {
    const val DEFAULT_PROMPT = "You answer questions about the user's own ledger. Search it with the tools, " +
        "answer only from what they return, and cite each point with its citation in brackets, exactly as given."
    private const val KEY_ACTIVE = "ask_persona_active"

    /** Saves [text] under [name], replacing [previous] when it was renamed, and makes it active. */
    override fun save(ctx: Context, name: String, text: String, previous: String) {
        super.save(ctx, name, text, previous)
        setActive(ctx, name)
    }

    override fun delete(ctx: Context, name: String) {
        val wasActive = active(ctx) == name
        super.delete(ctx, name)
        if (wasActive) prefs(ctx).edit().remove(KEY_ACTIVE).apply()
    }

    fun active(ctx: Context): String = prefs(ctx).getString(KEY_ACTIVE, "").orEmpty()

    fun setActive(ctx: Context, name: String) = prefs(ctx).edit().putString(KEY_ACTIVE, name).apply()

    /** The active persona's prompt, or the plain ledger prompt when none is chosen. */
    fun activePrompt(ctx: Context): String = all(ctx)[active(ctx)] ?: DEFAULT_PROMPT
}
