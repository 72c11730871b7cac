package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.io.File
import java.time.LocalDate
import java.util.Locale
import timber.log.Timber

/**
 * Builds a Pickings topic board from one seed gram plus the recent grams the
 * AI model picks as belonging to the same topic.
 *
 * The candidate pool is bounded: at most [POOL_CAP] grams from the last
 * [POOL_DAYS] days, seed excluded. The seed is always on the board, so a
 * board is produced even when no candidates are found or chosen.
 */
object GramTopicHarvest {

    /** How far back to look for candidate grams, newest first. */
    private const val POOL_DAYS = 21L
    /** Maximum number of candidate grams sent to the model. */
    private const val POOL_CAP = 80

    private fun prompt(topic: String): String =
        """
        You are picking grams (saved cards: articles, quotes, images, notes) for a topic board.
        Topic: "$topic"

        Below is a numbered list of candidate grams, each described by its own labels. Reply with
        ONLY the numbers of the candidates that genuinely belong with this topic, comma-separated
        (for example: 2, 7, 15). If none belong, reply NONE. Do not explain.
    """.trimIndent()

    private fun describe(el: ImageElement): String {
        val parts = listOf(el.mediaTitle, el.sourceLabel, el.cardText.take(120), el.sourceFeed)
            .filter { it.isNotBlank() }.distinct()
        // distinct drops repeated labels, such as a title equal to the source label.
        return parts.joinToString(" · ").ifBlank { "(untitled pick)" }
    }

    /**
     * An element without a gramId falls back to its elementId, so it still gets a stable key.
     */
    private fun identity(el: ImageElement): String = el.gramId ?: el.elementId.toString()

    /** Most recent candidates across [POOL_DAYS] days, today first, capped at [POOL_CAP]. */
    private fun gather(
        context: Context,
        service: CalendarDayService,
        root: File,
        excludeIdentity: String
    ): List<ImageElement> {
        val seen = LinkedHashMap<String, ImageElement>()
        LocalDate.now().let { today ->
            for (back in 0 until POOL_DAYS) {
                // A day that fails to load is skipped rather than ending the search.
                val d = runCatching {
                    service.load(root, today.minusDays(back), null, Locale.getDefault())
                }.getOrNull() ?: continue
                for (el in d.imageElements) {
                    // Decorative elements and those with neither inline data nor a data reference
                    // have no image to show.
                    if (el.decorative || (el.data.isBlank() && el.dataRef.isBlank())) continue
                    val id = identity(el)
                    if (id == excludeIdentity) continue // the seed itself is not a candidate
                    // Days are visited newest first, so the most recent copy of an identity wins.
                    seen.putIfAbsent(id, el)
                    if (seen.size >= POOL_CAP) return seen.values.toList()
                }
            }
        }
        return seen.values.toList()
    }

    /** Open a topic board from a starred card + AI-gathered kin. */
    fun run(
        context: Context,
        service: CalendarDayService,
        root: File,
        topic: String,
        seed: ImageElement,
        date: LocalDate = LocalDate.now()
    ): PickHarvest.Outcome {
        val (provider, key, model) = AiCreds.get(context) ?: return PickHarvest.Outcome.Failed(
            "No AI key yet — add one in Ask my Ledger settings."
        )

        val pool = gather(context, service, root, identity(seed))
        val chosen = mutableListOf(seed)
        if (pool.isNotEmpty()) {
            // The listing is cut at 20,000 characters, so trailing candidates may be hidden from
            // the model, or shown only in part.
            val listing = pool.mapIndexed { i, el -> "$i. ${describe(el)}" }
                .joinToString("\n").take(20_000)
            // A failed request yields an empty answer; the board then carries only the seed.
            val answer = (LedgerChatService().run(provider, key, model, prompt(topic), listing)
                as? LedgerChatService.Result.Ok)?.answer.orEmpty()
            // Any run of digits counts as a pick, read as a 0-based index into pool. Repeats are
            // dropped, and numbers past the end are ignored. A reply of NONE has no digits, so
            // nothing beyond the seed is added.
            for (i in Regex("\\d+").findAll(answer)
                .mapNotNull { it.value.toIntOrNull() }.distinct()) {
                pool.getOrNull(i)?.let(chosen::add)
            }
        }

        // distinctBy keeps the first occurrence, so the seed stays first on the board.
        val nodes = chosen.distinctBy(::identity).map { el ->
            GramComposer.Node(
                id = "gram:${identity(el)}",
                title = el.mediaTitle.ifBlank { el.sourceLabel }.ifBlank { el.cardText.take(60) },
                bodyLink = el.sourceLink,
                linkLabel = el.sourceLabel.ifBlank { el.sourceFeed },
                thumb = LedgerMedia.resolveBitmap(context, el.data, el.dataRef),
                band = "◈"
            )
        }
        val attempt = runCatching {
            GramComposer.compose(
                context, service, root,
                "pickings", topic.trim().ifBlank { "Picks" },
                nodes, emptyList(), GramComposer.Layout.GRID, date
            )
        }.onFailure {
            Timber.w(it, "topic harvest compose failed")
        }
        val note = attempt.getOrNull()
        // A null note without an exception gets the generic message.
        return when {
            note != null -> PickHarvest.Outcome.Ok(note)
            attempt.isFailure -> PickHarvest.Outcome.Failed(
                "Couldn't write the board: ${attempt.exceptionOrNull()?.message ?: "unknown error"}"
            )
            else -> PickHarvest.Outcome.Failed("Couldn't start a Pickings board for that topic.")
        }
    }
}
