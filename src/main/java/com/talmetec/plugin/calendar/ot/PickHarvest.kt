/*
 * Fetches a web page on the IO dispatcher, strips it to plain text and hands that to runText,
 * which can also be called directly with text. runText asks the AI provider in the stored
 * credentials to quote passages, cleans the answer into at most MAX_PICKS lines and turns each
 * into a node of a new Pickings note for today. Every step that can fail ends in a Failed outcome
 * carrying a sentence for the user rather than throwing.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Harvests a pick into a Pickings note: the AI model picks the passages worth keeping from the
 * linked page's text (or from the pick's own text), and each becomes a card on a new Pickings
 * page named after the pick.
 */
object PickHarvest {

    /**
     * Either the composed note or the reason nothing was made.
     */
    sealed class Outcome {
        class Ok(val note: GramComposer.Note) : Outcome()
        class Failed(val reason: String) : Outcome()
    }

    /**
     * Used both in the prompt and as the cap on parsed lines, so the cap holds even when the model
     * returns more.
     */
    private const val MAX_PICKS = 8

    private const val PROMPT = "You are harvesting a text for a reader's Pickings board. Quote the passages " +
        "(each one or two sentences, exactly as written) that carry its main ideas, one per line, at most " +
        "$MAX_PICKS, most important first. No numbering, no commentary."

    /**
     * One client, built on first use and shared by every fetch; the read timeout is 60 seconds.
     */
    private val http by lazy { OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build() }

    /** Harvests the page at [link]. */
    suspend fun run(ctx: Context, service: CalendarDayService, root: File, link: String, title: String): Outcome {
        // A thrown exception or a non-success status both give null, which becomes the "Couldn't
        // read" outcome.
        val text = withContext(Dispatchers.IO) {
            runCatching {
                http.newCall(Request.Builder().url(link).build()).execute().use { res ->
                    if (res.isSuccessful) pageText(res.body?.string().orEmpty()) else null
                }
            }.getOrNull()
        } ?: return Outcome.Failed("Couldn't read $link")
        // The page loaded, but nothing was left once the markup was stripped.
        if (text.isBlank()) return Outcome.Failed("That page has no text to harvest.")
        return runText(ctx, service, root, text, link, title)
    }

    /** Harvests [body], crediting [sourceLink]. */
    suspend fun runText(ctx: Context, service: CalendarDayService, root: File, body: String, sourceLink: String, title: String): Outcome =
        withContext(Dispatchers.IO) {
            // No stored credentials means no request is made.
            val (provider, key, model) = AiCreds.get(ctx)
                ?: return@withContext Outcome.Failed("No AI key yet — add one in Ask my Ledger settings.")
            // Only the first 20,000 characters of the body are sent.
            val res = LedgerChatService().run(provider, key, model, PROMPT, body.take(20_000))
            val answer = when (res) {
                is LedgerChatService.Result.Ok -> res.answer
                is LedgerChatService.Result.Err -> return@withContext Outcome.Failed("The harvest failed: ${res.message}")
            }
            // Each line is trimmed and leading dashes, bullets and stars are removed, so "- Ideas
            // grow." becomes "Ideas grow."; lines of three characters or fewer ("• ok" becomes
            // "ok") are dropped, repeats removed and the first MAX_PICKS kept.
            val picks = answer.lines().map { it.trim().trimStart('-', '•', '*', ' ').trim() }
                .filter { it.length > 3 }.distinct().take(MAX_PICKS)
            if (picks.isEmpty()) return@withContext Outcome.Failed("Nothing worth keeping was found.")
            // A blank title names the note "Harvest".
            val name = title.trim().ifBlank { "Harvest" }
            // Node ids run "pick:0", "pick:1" and so on, and each node carries the source link and
            // the note's name.
            val nodes = picks.mapIndexed { i, p ->
                GramComposer.Node("pick:$i", p, sourceLink, name, null, "❝")
            }
            // A null from compose becomes a Failed outcome.
            GramComposer.compose(ctx, service, root, PickingsStore.BASE, name, nodes, emptyList(),
                GramComposer.Layout.GRID, LocalDate.now())
                ?.let { Outcome.Ok(it) } ?: Outcome.Failed("Couldn't start a Pickings board for that pick.")
        }

    /** The readable text of an HTML page: scripts, styles and tags dropped, one block a line. */
    internal fun pageText(html: String): String =
        html.replace(Regex("(?is)<(script|style|head)[^>]*>.*?</\\1>"), " ")
            .replace(Regex("(?i)<(br|/p|/div|/h\\d|/li)[^>]*>"), "\n")
            .replace(Regex("<[^>]+>"), " ")
            .replace("&nbsp;", " ").replace("&quot;", "\"").replace("&#39;", "'")
            .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
            .lines().map { it.replace(Regex("\\s+"), " ").trim() }.filter { it.isNotBlank() }
            .joinToString("\n")
}
