/*
 * Builds the notebook rows from two sources: the period page files found under calendar, and the
 * tags collected from recent days. Each row is paired with an HTML body of its text.
 * gatherNotebook puts pinned rows first and turns each row into a FeedEntry with a negative id. It
 * then refills the caller's map so that every entry id leads back to an item whose open callback
 * opens that entry.
 */
package com.talmetec.plugin.feeds.ui

import android.text.Html
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.calendar.ot.LedgerTags
import com.talmetec.plugin.feeds.da.FeedEntry
import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.IsoFields
import org.json.JSONObject

/**
 * The notebook lane: the week, month and quarter pages kept in the ledger and the #tags of the last
 * [TAG_DAYS] days, pinned ones first; a row opens in the article pane, a long press pins or unpins it.
 */
internal const val TAG_DAYS = 90L

/**
 * Matches a kind, a four-digit year and a one- or two-digit ordinal, ending in -v2.json; any other
 * file name is skipped.
 */
private val PERIOD_FILE = Regex("(week|month|quarter)-(\\d{4})-(\\d{1,2})-v2\\.json")

/** The period pages on disk, newest first. */
internal fun periodNotes(root: File): List<Pair<PeriodNote, File>> =
    File(root, "calendar").walk().maxDepth(3).filter { it.isFile }.mapNotNull { f ->
        val m = PERIOD_FILE.matchEntire(f.name) ?: return@mapNotNull null
        val (kind, y, n) = m.destructured
        val year = y.toInt()
        val ordinal = n.toInt()
        // Each period is anchored on its first day. A week gets its Monday through ISO week
        // numbering counted from January 4, which always lies in week 1. A month gets its first
        // day. A quarter starts in month (n − 1) × 3 + 1, so Q3 starts in July.
        val anchor = when (kind) {
            "week" -> LocalDate.of(year, 1, 4).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, ordinal.toLong()).with(DayOfWeek.MONDAY)
            "month" -> LocalDate.of(year, ordinal, 1)
            else -> LocalDate.of(year, (ordinal - 1) * 3 + 1, 1)
        }
        PeriodNote(kind, year, ordinal, anchor) to f
    }.sortedByDescending { it.first.anchor }.toList()

/** The notebook's items as list rows; [nbById] gets each row's item. */
internal fun FeedsFragment.gatherNotebook(nbById: MutableMap<Long, NotebookItem>): List<FeedEntry> {
    val ctx = requireContext().applicationContext
    val root = documentsRoot()
    val pins = NotebookPins.all(ctx)
    val items = mutableListOf<Pair<NotebookItem, String>>()
    for ((p, f) in periodNotes(root)) {
        // The title is "Week n", the month's name with a capital first letter, or "Qn", followed
        // by the file's year.
        val title = when (p.kind) { "week" -> "Week ${p.ordinal}"; "month" -> p.anchor.month.name.lowercase().replaceFirstChar { it.uppercase() }; else -> "Q${p.ordinal}" } + " ${p.fileYear}"
        // A file that can't be read or parsed gives an empty body instead of failing the lane.
        val texts = runCatching { JSONObject(f.readText()).optJSONArray("textElements") }.getOrNull()
            ?.let { a -> (0 until a.length()).map { a.getJSONObject(it).optString("text") } }.orEmpty()
        items += NotebookItem("${p.kind}:${p.fileYear}:${p.ordinal}", p.kind.take(1).uppercase(), title, "from ${p.anchor}", title.lowercase(), p.anchor,
            null, null, folder = p.kind.replaceFirstChar { it.uppercase() } + "s", open = {}) to
            texts.joinToString("") { "<p>" + Html.escapeHtml(it) + "</p>" }
    }
    val today = LocalDate.now()
    // Tags are collected from the days between TAG_DAYS days ago and today, then ordered by
    // TagInfoComparator before pins reorder them.
    LedgerTags.collect(LedgerDays.load(calendarDayService, root, today.minusDays(TAG_DAYS), today)).sortedWith(TagInfoComparator()).forEach { t ->
        items += NotebookItem("tag:${t.tag}", "#", "#${t.tag}", "${t.occurrences.size} mentions", t.tag, t.created, null, null, folder = "Tags", open = {}) to
            t.occurrences.joinToString("") { (d, line) -> "<p><b>$d</b> " + Html.escapeHtml(line) + "</p>" }
    }
    // Cleared before refilling, so rows that are gone since the last call leave no stale entries.
    nbById.clear()
    // Sorting descending on a Boolean puts pinned rows first. The sort is stable, so each group
    // keeps the order of periods, then tags.
    return items.sortedByDescending { it.first.id in pins }.map { (nb, body) ->
        val pinned = nb.id in pins
        // The id's hash is masked to 31 bits, negated and lowered by 5·2^40, so the result is
        // always negative. For example, a masked hash of 10 gives −5497558138890.
        val e = FeedEntry(-(nb.id.hashCode().toLong() and 0x7fffffffL) - (5L shl 40), (if (pinned) "📌 " else "") + nb.glyph + " " + nb.title,
            nb.detail, "", null, body, nb.itemDate.toString(), false, nb.folder)
        // The item is rebuilt so its open callback can capture the entry just made; the hold
        // callbacks and the folder are carried over.
        nbById[e.id] = NotebookItem(nb.id, nb.glyph, nb.title, nb.detail, nb.search, nb.itemDate, nb.onHoldPages, nb.onHoldName, nb.folder, nb.onHoldFile) { openEntry(e) }
        e
    }
}

/** How many items each folder of the notebook holds, as "Tags 3 · Weeks 2". */
internal fun notebookFolders(items: Collection<NotebookItem>): String =
    NotebookFolderGrouping(items).eachCount().entries.joinToString(" · ") { "${it.key} ${it.value}" }
