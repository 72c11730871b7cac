package com.talmetec.plugin.chat.nw

import org.json.JSONObject

/** Ask's conversation with the model: turns go on while the model calls tools, each result sent back. */
object NotebotLoop {

    sealed class Outcome {
        data class Answer(val text: String, val toolsUsed: List<String>) : Outcome()
        data class Failed(val message: String) : Outcome()
    }

    private const val MAX_TURNS = 6

    fun converse(
        provider: String,
        apiKey: String,
        model: String,
        question: String,
        history: List<Pair<String, String>>,
        registry: ToolRegistry,
        persona: String,
        askContext: String,
    ): Outcome = try {
        val messages = mutableListOf<JSONObject>()
        history.forEach { (q, a) -> messages += LlmHttp.userMessage(q); messages += LlmHttp.assistantMessage(a) }
        messages += LlmHttp.userMessage(if (askContext.isBlank()) question else "$askContext\n\n$question")
        val used = mutableListOf<String>()
        var outcome: Outcome? = null
        for (turn in 1..MAX_TURNS) {
            val reply = LlmHttp.turn(provider, apiKey, model, persona, messages, registry)
            if (reply.calls.isEmpty()) { outcome = Outcome.Answer(reply.text.trim(), used); break }
            messages += reply.message
            messages += LlmHttp.toolResults(provider, reply.calls.map { c -> used += c.name; c to registry.execute(c.name, c.args) })
        }
        outcome ?: Outcome.Failed("The model kept calling tools without answering.")
    } catch (e: Exception) {
        Outcome.Failed(e.message ?: e.javaClass.simpleName)
    }
}
