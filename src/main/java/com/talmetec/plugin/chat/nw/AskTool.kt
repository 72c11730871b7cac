package com.talmetec.plugin.chat.nw

import org.json.JSONObject

/** One tool offered to the model: its name, what it does, its input schema, and what it runs. */
class AskTool(
    val name: String,
    val description: String,
    private val schema: JSONObject,
    private val body: (JSONObject) -> String,
) {
    fun jsonSchema(): JSONObject = schema

    fun run(args: JSONObject): String = body(args)
}
