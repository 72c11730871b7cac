package com.talmetec.plugin.chat.nw

import org.json.JSONArray
import org.json.JSONObject

/** The tools offered to the model, and how its calls to them run. */
class ToolRegistry(val tools: List<AskTool>) {

    /** Anthropic's tool schema (input_schema). */
    fun anthropicTools(): JSONArray = JSONArray().apply {
        // Tools go out in list order; the same schema object backs both provider formats.
        tools.forEach {
            put(
                JSONObject()
                    .put("name", it.name)
                    .put("description", it.description)
                    .put("input_schema", it.jsonSchema())
            )
        }
    }

    /** OpenAI's tool schema (function tools). */
    fun openAITools(): JSONArray = JSONArray().apply {
        tools.forEach {
            put(
                JSONObject()
                    .put("type", "function")
                    .put(
                        "function",
                        JSONObject()
                            .put("name", it.name)
                            .put("description", it.description)
                            .put("parameters", it.jsonSchema())
                    )
            )
        }
    }

    /**
     * Runs one call. Unknown tools and failures are returned as text too, stating that nothing was done.
     */
    fun execute(name: String, args: JSONObject): String {
        // With duplicate names, the first tool in the list wins.
        val tool = tools.firstOrNull { it.name == name }
            ?: return "Unknown tool \"$name\" — nothing was done."
        // Any Throwable, Errors included, becomes a reply string, so a failing tool never
        // propagates out of this call.
        return try {
            tool.run(args)
        } catch (t: Throwable) {
            "Tool $name failed: ${t.message ?: t.javaClass.simpleName} — nothing was done."
        }
    }
}
