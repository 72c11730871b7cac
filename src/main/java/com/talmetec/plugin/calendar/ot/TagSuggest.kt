package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.time.LocalDate

/** Tags for a ledger item's text, asked of the language model with the user's own tags of the last months to choose from. */
object TagSuggest {

    enum class Subject(val label: String) { TASK("task"), EVENT("event") }

    /** A tag to add; [known] when the user has written it before. */
    data class Suggestion(val tag: String, val known: Boolean)

    fun suggest(ctx: Context, text: String, subject: Subject, provider: String, key: String, model: String): List<Suggestion> {
        val today = LocalDate.now()
        val known = LedgerTags.collect(LedgerDays.load(CalendarDayService.create(ctx), LedgerPaths.documentsRoot(ctx), today.minusDays(LedgerMapWeave.DAYS), today))
            .map { it.tag }
        val system = "Suggest up to five #tags for this ${subject.label}: \"$text\". Choose from the user's own tags, listed below, " +
            "where they fit, or coin a new one; answer with the tags alone, each written as #tag."
        val answer = (LedgerChatService().run(provider, key, model, system, known.joinToString("\n") { "#$it" }.ifBlank { "(no tags yet)" })
            as? LedgerChatService.Result.Ok)?.answer.orEmpty()
        val have = LedgerTags.tagsIn(text)
        return LedgerTags.tagsIn(answer).filter { it !in have }.take(5).map { Suggestion(it, it in known) }
    }
}
