package com.talmetec.plugin.chat.nw

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.da.Section
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import java.io.File
import org.json.JSONObject

/** The notebot's toolset: searching the ledger within the sections asked about. */
object NotebotRegistry {

    fun build(
        context: Context,
        corpusService: LedgerCorpusService,
        calendarDayService: CalendarDayService,
        root: File,
        scope: Set<Section>,
    ): ToolRegistry {
        val search = AskTool(
            "search_ledger",
            "Searches the user's own ledger (${scope.joinToString { it.name.lowercase() }}) for the words of a query; " +
                "returns the best matching passages, each with its citation.",
            JSONObject().put("type", "object")
                .put("properties", JSONObject().put("query", JSONObject().put("type", "string").put("description", "words to look for")))
                .put("required", org.json.JSONArray().put("query")),
        ) { args ->
            val words = LedgerCorpusService.words(args.optString("query"))
            val hits = corpusService.snippets(root, scope)
                .map { it to LedgerCorpusService.words(it.text + " " + it.title).count { w -> w in words } }
                .filter { it.second > 0 }.sortedByDescending { it.second }.take(8)
            if (hits.isEmpty()) "Nothing in the ledger matches \"${args.optString("query")}\"."
            else hits.joinToString("\n") { (s, _) -> "[${s.citation}] ${s.text}" }
        }
        return ToolRegistry(listOf(search))
    }
}
