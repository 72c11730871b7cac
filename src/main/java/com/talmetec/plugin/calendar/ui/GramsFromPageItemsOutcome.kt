/*
 * Builds grams from the current page. The page text and any ink transcription go to the chat
 * engine, which returns a list of names. That list is cleaned, written onto the page, and searched
 * on the sites. Items with a hit are placed through the host, optionally into a new note. Toasts
 * and page writes switch to the main dispatcher.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.chat.nw.LedgerChatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Extract-and-link: the page material is reduced to NAMED items
 * (the chat engine lists postures/exercises/concepts), those are SEARCHED
 * across the sites in parallel, and a GRAM is placed per item that FOUND
 * something. Returns [Pair]<summary, placed-count>.
 */
internal suspend fun gramsFromPageItemsOutcome(
    host: CalendarDayFragment,
    creds: Triple<String, String, String>,
    ctx: Context,
    sites: List<LedgerSite>
): Pair<String, Int> {
    val ink = (runCatching { host.pageInkText(creds) }.getOrNull() ?: "").trim()
    // A failed or missing ink read counts as empty, so typed material alone still proceeds. Ink is
    // capped at 2500 characters before being appended.
    val material = host.thisPageMaterial() + if (ink.isBlank()) "" else "\n• [ink] ${ink.take(2500)}"
    if (material.isBlank()) return "Nothing on this page to link." to 0
    withContext(Dispatchers.Main) { host.readPageOnMain() }
    val res = host.chatService.run(
        creds.first, creds.second, creds.third,
        "You are reading one page of a yoga teacher's notes (typed lines, handwriting read as " +
                "text, and picks). List every NAMED yoga posture (asana), exercise, drill, " +
                "technique, sequence or concept that appears, one per line, using the canonical " +
                "name (Sanskrit transliteration for postures, e.g. \"Marichyasana C\", " +
                "\"Utthita Trikonasana\"); no numbering, no commentary, no duplicates, nothing " +
                "that is not a name. Output only the list.",
        material.take(8000)
    )
    // A result that is not Ok ends the run with zero placed. It reports the Err message, or a
    // fallback text if the result is neither Ok nor Err.
    val answer = (res as? LedgerChatService.Result.Ok)?.answer
        ?: return ((res as? LedgerChatService.Result.Err)?.message ?: "The engine said nothing.") to 0
    // For example, "- 3. Navasana" loses "- " to trimStart and "3. " to the regex, leaving
    // "Navasana". Duplicates are compared case-insensitively and the first is kept. At most 24
    // names of 2–80 characters survive.
    val items = answer.lines()
        .map { it.trim().trimStart('-', '•', '*', '·', ' ').replace(Regex("^\\d+[.)]\\s*"), "").trim() }
        .filter { it.length in 2..80 }
        .distinctBy { it.lowercase() }
        .take(24)
    if (items.isEmpty()) return "No named postures or exercises found on this page." to 0
    // Show the extracted items on the page before they are linked.
    withContext(Dispatchers.Main) {
        val lines = items.joinToString("\n") { "▸ $it" }
        host.writePageOnMain(lines, afterTitle = true)
        host.toast("Linking ${items.size} items on this page…")
    }
    // Parallel search (4 at a time): a gram per item with a hit only.
    // Items without a hit are reported.
    val found = java.util.concurrent.ConcurrentHashMap<String, SiteLinker.Hit>()
    val done = java.util.concurrent.atomic.AtomicInteger(0)
    // Every async starts at once, but the semaphore lets only four searches run at a time.
    val sem = kotlinx.coroutines.sync.Semaphore(4)
    coroutineScope {
        items.map { item ->
            async {
                sem.acquire()
                try {
                    // A search that throws counts as no hit, and only the first hit per item is
                    // kept.
                    val hit = runCatching { SiteLinker.topic(ctx, item, sites) }
                        .getOrDefault(emptyList()).firstOrNull()
                    if (hit != null) found[item] = hit
                } finally {
                    sem.release()
                    // Counting in finally means failed searches still advance progress. With 10
                    // items, toasts appear at 4, 8 and 10.
                    val n = done.incrementAndGet()
                    if (n % 4 == 0 || n == items.size) {
                        withContext(Dispatchers.Main) { host.toast("${found.size} of $n linked…") }
                    }
                }
            }
        }.awaitAll()
    }
    // Pairs are rebuilt from items, so they follow list order rather than completion order.
    val pairs = items.mapNotNull { item -> found[item]?.let { item to it } }
    val missed = items.filter { it !in found.keys }
    withContext(Dispatchers.Main) { host.toast("Placing ${pairs.size} grams…") }
    // A new note is started only when that setting is on and something will be placed. It is
    // titled with the first three names.
    val target = if (host.siteGramsToNewPage && pairs.isNotEmpty())
        host.startSiteGramNote(items.take(3).joinToString(", ")) else null
    val report = host.placeSiteGrams(pairs, target)
    if (target != null) host.openSiteGramNote(target)
    return (report +
            (if (missed.isNotEmpty()) "\n\nNo page for: ${missed.joinToString(", ")}" else "")) to pairs.size
}
