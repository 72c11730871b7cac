package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.chat.nw.LedgerChatService
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds a poster from a topic. It looks up the matching pages on the user's sites, asks the
 * chat engine for a title, an intro and sections that group those pages, starts a new note
 * and lays the poster out on it.
 *
 * Returns the status line plus the target note; the target is null when no poster was placed.
 */
internal class PosterFromTopicOutcome(
    private val topic: String,
    private val fragment: CalendarDayFragment,
    private val creds: Triple<String, String, String>,
    private val ctx: Context,
    private val sites: List<LedgerSite>,
) {
    suspend fun outcome(): Pair<String, CalendarDayFragment.SiteGramTarget?> {
        val hits = runCatching { SiteLinker.topic(ctx, topic, sites, 12) }.getOrElse { emptyList() }
        if (hits.isEmpty()) {
            return "Nothing close on your sites \u2014 or no OpenAI key for the meaning search (Ask my Ledger settings)." to null
        }
        // Let the user know on the main thread that the pages were found.
        withContext(Dispatchers.Main) {
            fragment.context?.let {
                Toast.makeText(it, "Composing a poster from ${hits.size} pages\u2026", Toast.LENGTH_SHORT).show()
            }
        }
        val material = "TOPIC: $topic\n" + hits.mapIndexed { i, h ->
            "$i: ${h.title}" + h.excerpt.take(160)
        }.joinToString("\n")
        val res = fragment.chatService.run(
            creds.first, creds.second, creds.third,
            "You are composing a one-page poster (an infographic) for a yoga teacher from a " +
            "TOPIC and a numbered list of pages from his own sites (title · excerpt). Reply " +
            "with JSON only, no prose: {\"title\":\"a poster title, 2-6 words\"," +
            "\"intro\":\"one sentence saying what this page is\"," +
            "\"sections\":[{\"title\":\"short section name\",\"lead\":\"one plain sentence, " +
            "under 18 words\",\"items\":[0,3]}]} — 2 to 5 sections, every index at most once, " +
            "drop a page only if it truly doesn't fit, order the sections the way a reader " +
            "would walk them.",
            material,
        )
        val txt = (res as? LedgerChatService.Result.Ok)?.answer
            ?: return ((res as? LedgerChatService.Result.Err)?.message
                ?: "The engine said nothing.") to null
        val o = runCatching {
            JSONObject(txt.substring(txt.indexOf('{'), txt.lastIndexOf('}') + 1))
        }.getOrNull() ?: return "The engine's poster didn't parse." to null
        val title = o.optString("title").ifBlank { topic.take(48) }
        val intro = o.optString("intro")
        val secs = o.optJSONArray("sections") ?: JSONArray()
        val used = HashSet<Int>()
        val sections = (0 until secs.length()).map { i ->
            val s = secs.getJSONObject(i)
            val items = s.optJSONArray("items") ?: JSONArray()
            PosterSection(
                s.optString("title"), s.optString("lead"),
                (0 until items.length()).map { items.optInt(it) }
                    .filter { it in hits.indices && used.add(it) },
            )
        }.filter { it.items.isNotEmpty() }.toMutableList()
        // Pages the engine left out go into a final section.
        val leftover = hits.indices.filter { it !in used }
        if (leftover.isNotEmpty()) sections += PosterSection("More", "", leftover)
        val target = fragment.startSiteGramNote(title)
            ?: return "Couldn't start a note for the poster." to null
        // Let the user know on the main thread which note receives the grams.
        withContext(Dispatchers.Main) {
            fragment.context?.let {
                Toast.makeText(it, "Placing ${hits.size} grams on ${target.name}\u2026", Toast.LENGTH_SHORT).show()
            }
        }
        fragment.placeSiteGrams(hits.map { it.title to it }, target)
        // Lay the poster out under the day's lock: title, intro, then each section's lead
        // followed by the grid of its grams.
        val pages = DayLocks.locks.getOrPut(target.date.toString()) { Any() }.let { lock ->
            synchronized(lock) {
                val day = fragment.calendarDayService.load(
                    fragment.documentsRoot(), target.date, null, Locale.getDefault())
                val slots = day.imageElements.filter { it.page == target.key }
                    .associateBy { it.sourceLink.trimEnd(*charArrayOf()) }
                val key = target.key
                val pw = fragment.PageWalk(key, 0, if (hits.size > 12) 5 else if (hits.size > 6) 4 else 3)
                // Drop the text previously written on this note's pages.
                day.textElements.removeAll { it.pageKey.substringBefore('#') == target.key }
                pw.text(day, title, 120f, 52f)
                if (intro.isNotBlank()) pw.text(day, intro, 80f, 26f)
                sections.forEach { s ->
                    pw.section(day, s.title, s.lead)
                    pw.grid(s.items.mapNotNull { slots[hits[it].url.trimEnd(*charArrayOf())] })
                }
                val n = pw.pageCount()
                fragment.calendarDayService.save(fragment.documentsRoot(), target.date, day)
                n
            }
        }
        return "${target.name}${sections.size} sections · ${hits.size} grams" +
            (if (pages > 1) "$pages pages" else "") to target
    }

    /** One poster section: a heading, a lead line and the indices of the hits it covers. */
    private data class PosterSection(
        val title: String,
        val lead: String,
        val items: List<Int>,
    )
}
