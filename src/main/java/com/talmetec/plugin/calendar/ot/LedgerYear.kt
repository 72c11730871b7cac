package com.talmetec.plugin.calendar.ot

import com.talmetec.da.Attachment
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.da.v2.ListenState
import com.talmetec.plugin.calendar.da.v2.MediaLogEntry
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.plugin.calendar.da.v2.ReadingSession
import com.talmetec.plugin.calendar.da.v2.ReadingState
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The retrospective over a span.
 *
 * A pure function over what the ledger already keeps: book opens, reading states,
 * reading sessions, the media log, listening progress, the calendar days and the
 * letters. The result is a list of plain-number stats, the ranked authors, feeds
 * and correspondents, and the hour-of-day figure.
 */
object LedgerYear {

    /** A named span to look back over, anchored to the reader's own calendar. */
    enum class Span(val title: String, val label: String) {
        WEEK("Week", "This week"),
        MONTH("Month", "This month"),
        YEAR("Year", "This year"),
        ALL("All", "All time");

        /** Half-open [from, to) epoch-millis range for this span on [today]. */
        fun bounds(today: LocalDate, zone: ZoneId): Pair<Long, Long> {
            // The end is the start of tomorrow in the zone, so the whole of today falls inside the
            // half-open range.
            val to = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
            val from = when (this) {
                // This moves to the Monday of the same Monday-to-Sunday week, so on a Sunday it
                // goes back six days.
                WEEK -> today.with(DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli()
                MONTH -> today.withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli()
                YEAR -> today.withDayOfYear(1).atStartOfDay(zone).toInstant().toEpochMilli()
                // Zero is the epoch, so timestamps before 1970 fall outside every span.
                ALL -> 0L
            }
            return from to to
        }
    }

    /** One line of the review: a number, what it counts, and an optional gloss. */
    data class Stat(val id: String, val number: String, val words: String, val detail: String? = null)

    /** A ranked name and how many highlights, feed marks or letters carried it. */
    data class Ranked(val name: String, val count: Int)

    /** One book's name and the times it was opened. */
    data class BookOpen(val name: String, val opens: List<Long>)

    /** One letter: the correspondent's name and e-mail, its date, and whether it was sent. */
    data class Letter(val name: String, val email: String, val date: Long, val sent: Boolean)

    /** Everything the review reads, gathered by the caller. */
    data class Input(
        val days: List<CalendarDay> = emptyList(),
        val listen: List<ListenState> = emptyList(),
        val sessions: List<ReadingSession> = emptyList(),
        val mediaLog: List<MediaLogEntry> = emptyList(),
        val readingStates: List<ReadingState> = emptyList(),
        val bookOpens: List<BookOpen> = emptyList(),
        val letters: List<Letter> = emptyList(),
    )

    /**
     * The folded picture of a span — the [stats] tiles plus the ranked names and the
     * hour-of-day figure.
     */
    data class Review(
        val span: Span,
        val from: Long,
        val to: Long,
        val stats: List<Stat>,
        val topAuthors: List<Ranked>,
        val topFeeds: List<Ranked>,
        val topCorrespondents: List<Ranked>,
        // the raw totals the stats are built from
        val booksOpened: Int,
        val booksFinished: Int,
        val bookMinutes: Long,
        val articlesRead: Int,
        val articlesStarred: Int,
        val highlights: Int,
        val notes: Int,
        val listenMinutes: Long,
        val episodes: Int,
        val episodesFinished: Int,
        val lettersReceived: Int,
        val lettersSent: Int,
        val voiceMemos: Int,
        val photos: Int,
        val videos: Int,
        val inkDays: Int,
        val streak: Int,
        /** The busiest 0–23 hour, or null when no hour in the span has any activity. */
        val busiestHour: Int?,
        /** Events per daypart — six four-hour blocks, starting at midnight. */
        val hourBlocks: List<Int>,
    ) {
        /** No activity in the span at all — the empty state's trigger. */
        val isEmpty: Boolean get() =
            booksOpened == 0 && booksFinished == 0 && bookMinutes == 0L &&
                articlesRead == 0 && articlesStarred == 0 && highlights == 0 && notes == 0 &&
                listenMinutes == 0L && lettersReceived == 0 && lettersSent == 0 &&
                voiceMemos == 0 && photos == 0 && videos == 0 && inkDays == 0 &&
                episodes == 0 && streak == 0 && busiestHour == null
    }

    /** Folds [input] into the review for [span], anchored to [today]. */
    fun review(
        input: Input,
        span: Span,
        today: LocalDate = LocalDate.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ): Review {
        val (from, to) = span.bounds(today, zone)
        fun inSpan(ms: Long) = ms in from until to

        // — books: a title counts once per span however often it opened —
        val booksOpened = input.bookOpens
            .filter { b -> b.opens.any { inSpan(it) } }
            .map { it.name }.toSet().size

        // Finished books are deduplicated by the title taken from the id, so two ids with the same
        // file name count once.
        val booksFinished = input.readingStates
            .filter { !it.isDeleted && it.percent >= 0.95 && inSpan(it.updated) }
            .map { bookTitle(it.id) }.toSet().size

        // — book time: the durations of book and comic sessions —
        val bookSessions = input.sessions
            .filter { !it.isDeleted && inSpan(it.start) && (it.medium == "book" || it.medium == "comic") }
        val bookMs = bookSessions.sumOf { it.durationMs }

        // read entries of the media log, for the article count
        val articleEntries = input.mediaLog.filter { !it.isDeleted && it.kind == "read" && inSpan(it.at) }

        // — what lives in the days: stars, highlights, notes, attachments, ink, whom,
        //   and the hours they fell in. Replies are not counted as the reader's own
        //   highlights, and "-pub" events are skipped.
        val starred = HashSet<String>()
        var highlights = 0
        var notes = 0
        var voiceMemos = 0
        var photos = 0
        var videos = 0
        val authors = HashMap<String, Int>()
        val feeds = HashMap<String, Int>()
        val byHour = IntArray(24)
        val inkDays = HashSet<Long>()
        val activeDays = HashSet<Long>()

        for (day in input.days) {
            // An impossible stored date, such as a 30 February, throws here and that day is
            // skipped.
            val date = runCatching { LocalDate.of(day.year, day.month, day.day) }.getOrNull() ?: continue
            val dayStart = date.atStartOfDay(zone).toInstant().toEpochMilli()
            // the day counts if its first or its last millisecond falls in the span
            if (!inSpan(dayStart) && !inSpan(dayStart + 86_399_999L)) continue
            // Ink means at least one non-empty stroke list in either the calendar or the note
            // strokes.
            val ink = day.calendarStrokes.values.any { it.isNotEmpty() } || day.noteStrokes.values.any { it.isNotEmpty() }
            if (ink) {
                inkDays += date.toEpochDay()
                activeDays += date.toEpochDay()
            }
            // Epoch days are consecutive integers, which longestRun relies on.
            val ordinal = date.toEpochDay()
            for (e in day.readingEvents) {
                val t = e.date.time
                // Events are judged by their own time, not their day's, so a day inside the span
                // can still hold skipped events.
                if (e.id.endsWith("-pub") || t !in from until to) continue
                // a source starting with "↩" marks a reply
                val own = e.source?.startsWith("\u21a9") != true
                activeDays += ordinal
                byHour[hourOfDay(t, zone)]++
                if (e.kind == ReadingEvent.Kind.ARTICLE && own && e.starred) starred += starKey(e)
                val kept = !e.excerpt.isNullOrBlank()
                val spoken = !e.note.isNullOrBlank()
                if (kept && own) highlights++
                if (spoken && own) notes++
                // Whom the reading belonged to: an author for a book, a feed for an
                // article, taken from the event's source.
                val who = e.source?.trim().orEmpty()
                // Only the reader's own events feed the ranks, and only when they carry a
                // non-blank source plus a highlight, a note or a star. Each such event adds one.
                if (own && who.isNotEmpty() && (kept || spoken || e.starred)) {
                    when (e.kind) {
                        ReadingEvent.Kind.BOOK -> authors[who] = (authors[who] ?: 0) + 1
                        ReadingEvent.Kind.ARTICLE -> feeds[who] = (feeds[who] ?: 0) + 1
                    }
                }
                // Attachments are counted for every non-"-pub" event in the span, whether or not
                // it is the reader's own.
                for (a in e.attachments.orEmpty()) when (a.kind) {
                    Attachment.Kind.AUDIO -> voiceMemos++
                    Attachment.Kind.PHOTO -> photos++
                    Attachment.Kind.VIDEO -> videos++
                }
            }
            for (g in day.avGrams) {
                // An undated entry falls back to the start of its day.
                val at = g.date?.time ?: dayStart
                if (at !in from until to) continue
                activeDays += ordinal
                when (g.kind) {
                    Attachment.Kind.AUDIO -> voiceMemos++
                    Attachment.Kind.PHOTO -> photos++
                    Attachment.Kind.VIDEO -> videos++
                }
            }
            for (t in day.textElements) {
                if (t.text.isBlank()) continue
                // A timestamp of zero or less falls back to the start of the day.
                val at = if (t.timestamp > 0) t.timestamp else dayStart
                if (at !in from until to) continue
                activeDays += ordinal
                // Text elements add to the same notes total as spoken notes on reading events.
                notes++
            }
        }
        // read entries of the media log also count toward the hour of day
        for (m in input.mediaLog) if (!m.isDeleted && inSpan(m.at) && m.kind == "read") byHour[hourOfDay(m.at, zone)]++
        val articlesRead = articleEntries.map { it.id }.toSet().size
        val articlesStarred = starred.size
        // only episodes with some progress count
        val listened = input.listen.filter { !it.isDeleted && inSpan(it.updated) && it.positionMs > 0 }
        val listenMs = listened.sumOf { it.positionMs }
        val episodesDone = listened.count { it.done }

        val lettersReceived = input.letters.count { it.date in from until to && !it.sent }
        val lettersSent = input.letters.count { it.date in from until to && it.sent }
        val correspondents = HashMap<String, Int>()
        for (l in input.letters) {
            if (l.date !in from until to) continue
            // A blank name falls back to the e-mail, and a letter with neither is left out of the
            // ranks.
            val key = l.name.trim().ifEmpty { l.email }
            if (key.isNotEmpty()) correspondents[key] = (correspondents[key] ?: 0) + 1
        }

        val streak = longestRun(activeDays)
        // On ties, maxByOrNull keeps the first index, so the earliest busiest hour wins.
        val busiest = if (byHour.any { it > 0 }) byHour.indices.maxByOrNull { byHour[it] } else null
        // six four-hour blocks, starting at midnight
        val blocks = MutableList(HOUR_BLOCK_NAMES.size) { i -> byHour.slice(i * 4 until i * 4 + 4).sum() }

        val stats = buildList {
            add(Stat("booksOpened", booksOpened.toString(), noun(booksOpened, "book opened", "books opened")))
            add(Stat("booksFinished", booksFinished.toString(), noun(booksFinished, "book finished", "books finished")))
            add(Stat("bookHours", hoursText(bookMs), "hours with a book open"))
            add(Stat("articlesRead", articlesRead.toString(), noun(articlesRead, "article read", "articles read")))
            add(Stat("articlesStarred", articlesStarred.toString(), noun(articlesStarred, "article starred", "articles starred")))
            add(Stat("highlights", highlights.toString(), noun(highlights, "highlight kept", "highlights kept")))
            add(Stat("notes", notes.toString(), noun(notes, "note kept", "notes kept")))
            add(
                Stat(
                    "listenHours", hoursText(listenMs), "hours listened",
                    if (listened.isEmpty()) null else "across ${plural(listened.size, "episode", "episodes")} · $episodesDone finished"
                )
            )
            add(Stat("lettersIn", lettersReceived.toString(), noun(lettersReceived, "letter received", "letters received")))
            add(Stat("lettersOut", lettersSent.toString(), noun(lettersSent, "letter sent", "letters sent")))
            add(Stat("voice", voiceMemos.toString(), noun(voiceMemos, "voice memo kept", "voice memos kept")))
            add(Stat("photos", photos.toString(), noun(photos, "photo kept", "photos kept")))
            // The video tile appears only when there is at least one clip. The other tiles always
            // appear.
            if (videos > 0) add(Stat("videos", videos.toString(), noun(videos, "video clip kept", "video clips kept")))
            add(Stat("inkDays", inkDays.size.toString(), noun(inkDays.size, "day with ink on it", "days with ink on them")))
            add(Stat("streak", streak.toString(), if (streak == 1) "day in your longest streak" else "days in your longest streak"))
            add(
                Stat(
                    "busiestHour", busiest?.let { hourText(it) } ?: "—",
                    if (busiest == null) "no reading hour yet" else "the hour you read most",
                    if (busiest == null) null else hourBars(blocks)
                )
            )
        }
        return Review(
            span = span, from = from, to = to, stats = stats,
            topAuthors = top(authors), topFeeds = top(feeds), topCorrespondents = top(correspondents),
            booksOpened = booksOpened, booksFinished = booksFinished, bookMinutes = bookMs / 60_000,
            articlesRead = articlesRead, articlesStarred = articlesStarred,
            highlights = highlights, notes = notes,
            listenMinutes = listenMs / 60_000, episodes = listened.size, episodesFinished = episodesDone,
            lettersReceived = lettersReceived, lettersSent = lettersSent,
            voiceMemos = voiceMemos, photos = photos, videos = videos,
            inkDays = inkDays.size, streak = streak, busiestHour = busiest, hourBlocks = blocks,
        )
    }

    /**
     * The shareable review as plain text: a head line, the numbers, then the three
     * ranks.
     */
    fun shareText(r: Review, zone: ZoneId = ZoneId.systemDefault()): String = buildList {
        add(TITLE.uppercase())
        add("${r.span.label} · ${rangeText(r, zone)}")
        add("")
        // isEmpty also weighs the streak, the busiest hour and the episodes.
        if (r.isEmpty) {
            add(EMPTY_WORDS)
        } else {
            for (s in r.stats) {
                add("${s.number}  ${s.words}")
                s.detail?.let { add("    $it") }
            }
        }
        section(this, TOP_AUTHORS_TITLE, r.topAuthors) { plural(it, "highlight", "highlights") }
        section(this, TOP_FEEDS_TITLE, r.topFeeds) { plural(it, "mark", "marks") }
        section(this, TOP_CORRESPONDENTS_TITLE, r.topCorrespondents) { plural(it, "letter", "letters") }
    }.joinToString("\n")

    private fun section(out: MutableList<String>, name: String, rows: List<Ranked>, unit: (Int) -> String) {
        if (rows.isEmpty()) return
        out.add("")
        out.add(name.uppercase())
        rows.forEachIndexed { i, r -> out.add("${i + 1}. ${r.name} — ${unit(r.count)}") }
    }

    /** "d MMM – d MMM yyyy" for the span, or "up to d MMM yyyy" for all time. */
    fun rangeText(r: Review, zone: ZoneId = ZoneId.systemDefault()): String {
        val year = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US)
        val daily = DateTimeFormatter.ofPattern("d MMM", Locale.US)
        // to - 1 is the last millisecond inside the span, which is today for every span.
        val last = Instant.ofEpochMilli(r.to - 1).atZone(zone).toLocalDate()
        if (r.span == Span.ALL) return "up to ${last.format(year)}"
        val first = Instant.ofEpochMilli(r.from).atZone(zone).toLocalDate()
        return "${first.format(daily)} – ${last.format(year)}"
    }

    /** A count followed by its noun. */
    fun plural(n: Int, one: String, many: String): String = "$n ${noun(n, one, many)}"

    fun noun(n: Int, one: String, many: String): String = if (n == 1) one else many

    /** Milliseconds as hours, rounded to a tenth of an hour. */
    fun hoursText(ms: Long): String {
        if (ms <= 0) return "0"
        // A tenth of an hour is 360_000 ms, and adding half of that rounds half up. For example,
        // 5_400_000 ms gives 15 tenths, shown as "1.5", and anything under 180_000 ms shows as
        // "0".
        val tenths = (ms + 180_000) / 360_000
        return if (tenths % 10 == 0L) "${tenths / 10}" else "${tenths / 10}.${tenths % 10}"
    }

    /** 5 → "5 am", 22 → "10 pm", 0 → "12 midnight". */
    fun hourText(h: Int): String = when {
        h == 0 -> "12 midnight"
        h == 12 -> "12 noon"
        h < 12 -> "$h am"
        else -> "${h - 12} pm"
    }

    /**
     * The hour blocks slice byHour four hours per name, so this list must have exactly six
     * entries. Six names cover 24 hours, and a seventh would slice past the end of byHour.
     */
    val HOUR_BLOCK_NAMES = listOf("night", "dawn", "morning", "afternoon", "evening", "late")

    /**
     * Each four-hour block as a ten-cell bar beside its name, scaled to the busiest
     * block. A zero block gets no filled cells.
     */
    fun hourBars(blocks: List<Int>): String {
        // The floor of 1 keeps the division defined when every block is zero.
        val peak = maxOf(blocks.maxOrNull() ?: 0, 1)
        val width = HOUR_BLOCK_NAMES.maxOf { it.length }
        // zip stops at the shorter list, so extra blocks are dropped.
        return HOUR_BLOCK_NAMES.zip(blocks).joinToString("\n") { (name, n) ->
            val filled = if (n == 0) 0 else maxOf(1, (n.toDouble() / peak * 10).roundToInt())
            "${name.padEnd(width)}  " + "▮".repeat(filled) + "▯".repeat(10 - filled)
        }
    }

    /** A book's title from its id: the last path segment before any '#', without a short extension. */
    fun bookTitle(id: String): String {
        val file = id.substringBeforeLast('#').substringAfterLast('/')
        // drop an extension of at most five characters; a leading dot is kept
        val dot = file.lastIndexOf('.')
        // Only an extension of up to five characters after the dot is dropped. "books/Moby
        // Dick.epub#ch3" becomes "Moby Dick", and ".hidden" stays as it is because its dot is at
        // index 0.
        return if (dot > 0 && file.length - dot <= 6) file.substring(0, dot) else file
    }

    /** The highest counts first, ties by name, at most [limit] of them. */
    fun top(counts: Map<String, Int>, limit: Int = 5): List<Ranked> =
        counts.map { Ranked(it.key, it.value) }.sortedWith(compareByDescending<Ranked> { it.count }.thenBy { it.name }).take(limit)

    /** The longest run of consecutive day ordinals. */
    fun longestRun(ordinals: Set<Long>): Int {
        var best = 0
        for (d in ordinals) {
            // Only a day with no predecessor starts a run, so each run is walked once. For
            // example, {3, 4, 5, 9} gives 3.
            if (d - 1 in ordinals) continue
            var n = 1
            while (d + n in ordinals) n++
            if (n > best) best = n
        }
        return best
    }

    private fun hourOfDay(ms: Long, zone: ZoneId): Int =
        Instant.ofEpochMilli(ms).atZone(zone).hour

    /** The key for a starred article: its url, else its id without the "-pub" suffix. */
    private fun starKey(entry: ReadingEvent): String = entry.url?.takeIf { it.isNotEmpty() } ?: entry.id.removeSuffix("-pub")

    const val TITLE = "Your year in the Ledger"
    const val DOOR_TITLE = "Your year…"
    const val TOP_AUTHORS_TITLE = "Top authors"
    const val TOP_FEEDS_TITLE = "Top feeds"
    const val TOP_CORRESPONDENTS_TITLE = "Top correspondents"
    const val EMPTY_WORDS = "Nothing logged in this span yet. Read, listen, write a line in ink — it all lands here."
}
