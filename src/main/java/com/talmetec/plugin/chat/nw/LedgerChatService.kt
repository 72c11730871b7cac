package com.talmetec.plugin.chat.nw

import javax.inject.Inject

/**
 * The ledger chat's client of the language-model service.
 */
class LedgerChatService @Inject constructor() {

    sealed class Result {
        data class Ok(val answer: String) : Result()
        data class Err(val message: String) : Result()
    }

    /** One turn without tools: [system] as the instructions, [material] as the user's message. */
    fun run(provider: String, key: String, model: String, system: String, material: String): Result = try {
        Result.Ok(LlmHttp.turn(provider, key, model, system, listOf(LlmHttp.userMessage(material))).text)
    } catch (e: Exception) {
        Result.Err(e.message ?: e.javaClass.simpleName)
    }

    /** A short explanation of [term], as a teacher would give it. */
    fun educate(provider: String, key: String, model: String, term: String): Result = run(
        provider, key, model,
        "Explain the term the user names in a few plain sentences: what it is, where it comes from, and how it is used. " +
            "End with one link (its full https:// address) to a page that explains it further.",
        term,
    )
}
