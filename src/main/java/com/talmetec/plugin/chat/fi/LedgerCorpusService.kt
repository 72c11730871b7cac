package com.talmetec.plugin.chat.fi

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.ot.LedgerDays
import com.talmetec.plugin.chat.da.AnnotationCorpus
import com.talmetec.plugin.chat.da.CorpusSnippet
import com.talmetec.plugin.chat.da.Section
import java.io.File
import java.time.Instant
import java.time.ZoneId
import com.talmetec.plugin.calendar.da.v2.MediaLogEntry
import com.talmetec.plugin.calendar.ot.MediaLogStore
import com.talmetec.plugin.reader.ui.BookshelfSource
import com.talmetec.plugin.reader.ui.EpubBook
import java.util.Date
import java.time.LocalDate
import javax.inject.Inject

/**
 * The corpus the ledger chat searches: the user's own calendar days, read through the day service.
 * Both dependencies come through the constructor, so they are there while it runs.
 */
class LedgerCorpusService @Inject constructor(
    private val calendarDayService: CalendarDayService,
    private val context: Context,
) {

    private val excludedFile get() = File(context.filesDir, "corpus-excluded.txt")

    /** Leaves the entry [key] (its address, or its title when it has none) out of the corpus from now on. */
    fun exclude(key: String) = synchronized(this) {
        if (key.isNotBlank() && key !in excluded()) excludedFile.appendText(key.replace('\n', ' ') + "\n")
    }

    /** The day pages under [root] from [from] to [to], oldest first; a day that does not load is skipped. */
    fun days(root: File, from: LocalDate? = null, to: LocalDate? = null): List<Pair<LocalDate, CalendarDay>> =
        LedgerDays.load(calendarDayService, root, from, to)

    /**
     * The citable pieces of [sections]: each day page's and note page's typed text (planner), the
     * annotations, the shelf's EPUB paragraphs (books) and the media log's entries, less the excluded ones.
     */
    fun snippets(root: File, sections: Set<Section>): List<CorpusSnippet> {
        val out = mutableListOf<CorpusSnippet>()
        if (Section.PLANNER in sections) for ((date, day) in days(root)) {
            val at = Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())
            day.textElements.filter { it.text.isNotBlank() }.groupBy { it.pageKey }.forEach { (page, els) ->
                val where = if (page == "default") "day page" else "note $page"
                els.forEach { out += CorpusSnippet(Section.PLANNER, at, where, "", it.text.trim(), "$date · $where") }
            }
        }
        if (Section.ANNOTATIONS in sections) out += AnnotationCorpus.snippets(context)
        // The books on the shelf: each EPUB's paragraphs, cited by book and chapter; a book that does not open is skipped.
        if (Section.BOOKS in sections) for (e in BookshelfSource.list(context).filter { it.extension == "epub" }) {
            val file = e.file ?: continue
            val book = runCatching { EpubBook(file) }.getOrNull() ?: continue
            book.spine.indices.forEach { i ->
                val chapter = book.toc.firstOrNull { book.sectionOf(it.href) == i }?.title ?: "Section ${i + 1}"
                runCatching { book.paragraphs(i) }.getOrDefault(emptyList())
                    .forEach { out += CorpusSnippet(Section.BOOKS, Date(file.lastModified()), book.title, file.path, it, "${book.title} · $chapter") }
            }
        }
        // The media log: what was read from the feeds, other articles read, and what was watched or heard.
        for (e in MediaLogStore.list(context)) {
            val section = if (e.feedId != 0L) Section.FEED else if (e.kind == MediaLogEntry.READ) Section.ARTICLES else Section.MEDIA
            if (section !in sections) continue
            val date = Instant.ofEpochMilli(e.at).atZone(ZoneId.systemDefault()).toLocalDate()
            out += CorpusSnippet(section, Date(e.at), e.title, e.url, listOf(e.title, e.source).filter { it.isNotBlank() }.joinToString(" — "), "$date · ${e.kind}: ${e.title}")
        }
        val ex = excluded()
        return out.filterNot { it.title in ex || it.source in ex }
    }

    /** The citable pieces of [scope] (the whole corpus when not given). */
    fun gather(root: File, scope: Set<Section> = Section.values().toSet()): List<CorpusSnippet> = snippets(root, scope)

    /** The keys left out of the corpus. */
    fun excluded(): Set<String> = synchronized(this) {
        if (excludedFile.exists()) excludedFile.readLines().filter { it.isNotBlank() }.toSet() else emptySet()
    }

    companion object {
        /** The lower-cased words of [text] longer than two letters. */
        fun words(text: String): Set<String> =
            text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 2 }.toSet()
    }
}
