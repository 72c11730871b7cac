package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement
import com.talmetec.plugin.chat.nw.LedgerChatService
import org.json.JSONObject

/** Group a page's tagged pictures into named sections: send the numbered
 *  picks to the chat model, read back `{sections:[{title, items}]}`.
 *  Null on any failure or missing answer. */
internal fun groupPicksSections(
    picks: List<ImageElement>, fragment: CalendarDayFragment,
    creds: Triple<String, String, String>,
): List<Pair<String, List<Int>>>? {
    // Each pick's card text, its source label otherwise, then its source feed,
    // truncated to keep the listing short.
    val listing = picks.mapIndexed { i, img ->
        val line = img.cardText.trim().ifBlank { img.sourceLabel.trim() }
            .ifBlank { img.sourceFeed }
        "$i: ${line.take(160)}"
    }.joinToString("\n")
    val res = fragment.chatService.run(creds.first, creds.second, creds.third,
        "These are the picks on one page of a notebook, numbered. Group them " +
        "into 2 to 6 named sections by theme (for a yoga page: by body region, " +
        "by series, by kind — postures / drills / readings — whatever fits). " +
        "Reply with JSON only, no prose: " +
        "{\"sections\":[{\"title\":\"...\",\"items\":[0,3]}]} — short titles, " +
        "every index at most once, and leave out nothing that fits somewhere.",
        listing)
    // Any non-Ok chat result, or an Ok result with no answer, yields null rather than an empty
    // grouping.
    val ok = res as? LedgerChatService.Result.Ok ?: return null
    val answer = ok.answer ?: return null
    return runCatching {
        // Model replies may wrap the JSON in prose, so keep only the text from the first '{' to
        // the last '}'. With no braces the substring throws, and runCatching turns that into null.
        val slice = answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)
        val secs = JSONObject(slice).getJSONArray("sections")
        buildList {
            for (s in 0 until secs.length()) {
                val sec = secs.getJSONObject(s)
                val items = sec.getJSONArray("items")
                val idx = mutableListOf<Int>()
                // A single non-numeric index throws and drops every section. Indices are returned
                // as the model gave them.
                for (j in 0 until items.length()) idx += items.getInt(j)
                // A missing or blank title becomes a 1-based placeholder, so the first section
                // becomes "Section 1".
                add(sec.optString("title").ifBlank { "Section ${s + 1}" } to idx)
            }
        }
    }.getOrNull()
}
