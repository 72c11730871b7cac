/*
 * Builds a text digest of basket items, sends it with an engine's prompt to a chat service, and
 * writes the answer onto today's "synthesize" page. Reply items with a URL first have their page
 * fetched and reduced to plain text. The whole digest is cut to 9000 characters. Only on success
 * is the day saved under the per-date lock and the items removed from the shared basket.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.text.Html
import android.widget.Toast
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.SynthEngines
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.plugin.feeds.nw.MinifluxClient
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReadingLogFragment.synthesizeBasketPage(
    items: List<LogItem>, provider: String, key: String, model: String, engine: SynthEngines.Engine, ctx: Context
) {
    // Each item becomes one line like "• [label] title — body", followed by its page text when one
    // was fetched. A failed fetch adds nothing.
    val material = items.joinToString("\n") {
        // Replies also carry the readable text of their page, capped at 1800 chars.
        val full = if (it.origin == LogOrigin.REPLY && !it.url.isNullOrBlank()) {
            val r = miniflux.fetchPageReadable(it.url)
            if (r is MinifluxClient.Result.Ok) {
                "\n" + Regex("\\s+").replace(Html.fromHtml(r.value, 0).toString(), " ").trim().take(1800)
            } else {
                ""
            }
        } else {
            ""
        }
        "• [" + it.origin.label + "] " + it.title +
            (if (!it.body.isBlank()) " — " + it.body else "") + full
    }.take(9000)
    when (val res = chatService.run(provider, key, model, engine.prompt, material)) {
        is LedgerChatService.Result.Ok -> {
            val today = LocalDate.now()
            synchronized(DayLocks.locks.getOrPut(today.toString()) { Any() }) {
                val day = calendarDayService.load(documentsRoot(), today, null, Locale.getDefault())
                // A new answer goes 140 below the lowest existing synthesize element. With none on
                // the page, it starts at 60 + 140 = 200.
                val nextY = (day.textElements.filter { it.pageKey == "synthesize" }.maxOfOrNull { it.y } ?: 60f) + 140f
                // y is capped at 1600, so once the page fills, later answers are all placed at
                // that same height.
                day.textElements.add(
                    TextElement(
                    pageKey = "synthesize",
                    x = 80f,
                    y = nextY.coerceAtMost(1600f),
                    width = 1200f,
                    height = 60f,
                    text = engine.name + "\n\n" + res.answer.trim())
                )
                calendarDayService.save(documentsRoot(), today, day)
            }
            withContext(Dispatchers.Main) {
                // The synthesized items leave the basket only after a successful save. On error it
                // keeps its items for a retry.
                ReadingLogFragment.basket.removeAll(items)
                Toast.makeText(ctx, "On today's Synthesize page", Toast.LENGTH_LONG).show()
            }
        }
        is LedgerChatService.Result.Err -> withContext(Dispatchers.Main) {
            Toast.makeText(ctx, "⚠ ${res.message}", Toast.LENGTH_LONG).show()
        }
    }
}
