package com.talmetec.plugin.reader.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import com.talmetec.ui.plugin.LedgerPlayer
import java.io.File
import java.net.URI
import kotlin.math.abs
import org.json.JSONObject
import timber.log.Timber

/**
 * Read-along: while a paired Audiobookshelf item plays, the reader follows
 * the narration, and turning to another section moves the audio there.
 *
 *  - Pairings ([ReadAlongPairing]) are stored per book in
 *    files/readalong/<fileKey>.json and synced through [LedgerSidecarSync];
 *    the record with the newer "updated" stamp wins.
 *  - audio -> reading: a 1s tick maps the audio position to a span. When the
 *    span's mapping changes, the reader goes to its href (held back for a
 *    while after manual navigation unless the audio jumped); inside the
 *    section being read it is nudged to the matching fraction.
 *  - reading -> audio: a settled manual section turn seeks the audio to the
 *    start of that section's narration.
 */
object ReadAlong {

    /** One open reader: what it must implement for follow + navigation. */
    interface Reader {
        /** Scroll to a fraction (0..1) within a section. */
        fun goToSectionFraction(index: Int, fraction: Double) {}
        fun goToHref(href: String)
        val sectionIndex: Int
        val bookKey: String?
    }

    /** Where composite playback should start from. */
    enum class StartAt { HERE, CHAPTER_START, AUDIO_RESUME }

    class Session(
        val bookKey: String,
        val pairing: ReadAlongPairing.Pairing,
        val item: Audiobookshelf.Item,
        val spans: List<ReadAlongPairing.Span>,
    )

    /** The live read-along, or null (no paired book is playing). */
    var session: Session? = null
        private set

    /** Human-readable report from the last start(): where it jumped, and why. */
    @Volatile var lastStartReport: String = ""

    private const val TICK_MS = 1_000L

    /** A tick-to-tick audio jump beyond this means the user seeked. */
    private const val JUMP_SEC = 5.0

    /** After manual reading navigation, leave the reader alone this long. */
    private const val MANUAL_GUARD_MS = 20_000L

    /** Jumps we caused ourselves are ignored for this long. */
    private const val PROGRAMMATIC_MS = 4_000L

    /** A section turn must settle this long before the audio moves to match. */
    private const val REVERSE_DEBOUNCE_MS = 1_200L

    private val main = Handler(Looper.getMainLooper())
    private var reader: Reader? = null
    private var lastPos: Double? = null
    private var lastSpan: ReadAlongPairing.Span? = null
    private var lastManualNavAt = 0L
    private var programmaticUntil = 0L
    private var pendingReverse: Runnable? = null
    private var lastNudgeAt = 0L
    private var lastNudgeFrac = -1.0
    private var lastSectionIndex = -1

    // ── Pairing storage (per book, synced) ───────────────────────────────
    private fun file(context: Context, bookKey: String): File {
        val dir = File(context.filesDir, "readalong").apply { mkdirs() }
        return File(dir, ReadAlongPairing.fileKey(bookKey) + ".json")
    }

    /**
     * Null, malformed or unstamped JSON ranks as 0, below any stamped record.
     */
    private fun stamp(json: String?) = try {
        JSONObject(json ?: "").optLong("updated", 0L)
    } catch (_: Throwable) { 0L }

    fun load(context: Context, bookKey: String): ReadAlongPairing.Pairing? =
        ReadAlongPairing.fromJson(
            try { file(context, bookKey).readText() } catch (_: Throwable) { null })

    fun save(context: Context, bookKey: String, pairing: ReadAlongPairing.Pairing) {
        // Force bookKey so the stored record always matches the file it is written to.
        val p = pairing.copy(bookKey = bookKey)
        val json = ReadAlongPairing.toJson(p)
        // A failed local write is logged, but the pairing is still pushed.
        try { file(context, bookKey).writeText(json) } catch (e: Throwable) {
            Timber.w(e, "readalong save")
        }
        val app = context.applicationContext
        LedgerSidecarSync.background {
            LedgerSidecarSync.push(app, ReadAlongPairing.remotePath(bookKey), json)
        }
    }

    /** Remove a pairing: store and sync an empty, freshly stamped record, and
     *  stop the session if it belongs to this book. */
    fun forget(context: Context, bookKey: String) {
        // Overwrite with a freshly stamped, empty record rather than deleting the file. A missing
        // local file stamps 0, and pull() would then restore the older remote pairing.
        val zone = JSONObject()
            .put("absItemId", "")
            .put("updated", System.currentTimeMillis())
            .toString()
        try { file(context, bookKey).writeText(zone) } catch (_: Throwable) {}
        val app = context.applicationContext
        LedgerSidecarSync.background {
            LedgerSidecarSync.push(app, ReadAlongPairing.remotePath(bookKey), zone)
        }
        if (session?.bookKey == bookKey) stop()
    }

    /** Pull the remote pairing, newest stamp wins, then hand the merged
     *  pairing (or null) to the UI on the main thread. */
    fun pull(context: Context, bookKey: String, onMerged: (ReadAlongPairing.Pairing?) -> Unit) {
        val app = context.applicationContext
        LedgerSidecarSync.background {
            val local = try { file(app, bookKey).readText() } catch (_: Throwable) { null }
            val remote = LedgerSidecarSync.pull(app, ReadAlongPairing.remotePath(bookKey))
            val merged = when {
                remote.isNullOrBlank() -> local
                // A tie in stamps keeps the local copy.
                stamp(remote) > stamp(local) -> {
                    try { file(app, bookKey).writeText(remote) } catch (_: Throwable) {}
                    remote
                }
                else -> local
            }
            // Push local back only when it is the record kept and strictly newer. A missing or
            // unreadable remote counts as stamp 0, so any stamped local copy is uploaded.
            if (!local.isNullOrBlank() && merged === local && stamp(local) > stamp(remote)) {
                // Local is newer than remote — push it back.
                LedgerSidecarSync.push(app, ReadAlongPairing.remotePath(bookKey), local)
            }
            val result = ReadAlongPairing.fromJson(merged)
            main.post { onMerged(result) }
        }
    }

    // ── Chapters / pairing with a picked item ───────────────────────────
    fun audioChapters(item: Audiobookshelf.Item): List<ReadAlongPairing.AudioChapter> =
        if (item.chapters.isNotEmpty()) item.chapters.mapIndexed { i, c ->
            ReadAlongPairing.AudioChapter(i, c.start, c.end, c.title)
        } else item.tracks.sortedBy { it.startOffset }.mapIndexed { i, t ->
            ReadAlongPairing.AudioChapter(
                i, t.startOffset, t.startOffset + t.duration,
                t.title.ifBlank { "Part ${i + 1}" })
        }

    fun serverHost(context: Context): String {
        val url = Audiobookshelf.config(context)?.url ?: return ""
        // Falls back to the raw URL when it has no parsable host.
        return try { URI(url).host ?: url } catch (_: Throwable) { url }
    }

    fun pair(
        context: Context, bookTitle: String,
        toc: List<ReadAlongPairing.TextChapter>, item: Audiobookshelf.Item,
    ): ReadAlongPairing.Pairing {
        val audio = audioChapters(item)
        val map = ReadAlongPairing.match(toc, audio)
        return ReadAlongPairing.Pairing(
            item.id, serverHost(context),
            bookTitle, item.title,
            audio.size, map,
            System.currentTimeMillis())
    }

    // ── Candidate search across all book libraries ──────────────────────
    /** All book-media items (libraries filtered to book type, podcasts
     *  excluded), matched-by-title first, then the rest of the catalog. */
    @Throws(Exception::class)
    fun candidates(
        context: Context, bookTitle: String, author: String,
    ): List<Audiobookshelf.Item> {
        val libs = Audiobookshelf.libraries(context).filter { it.mediaType == "book" }
        // One seen-set across search and catalog, so each item appears once and a title hit keeps
        // its place in the lead list.
        val seen = HashSet<String>()
        val lead = ArrayList<Audiobookshelf.Item>()
        // Server-side title search first.
        val query = bookTitle.trim().take(80)
        if (query.isNotBlank()) {
            for (lib in libs) {
                // A failed search in one library is skipped; a failed items() call propagates.
                val hits = runCatching { Audiobookshelf.search(context, lib.id, query) }
                    .getOrDefault(emptyList())
                hits.filter { !it.isPodcast && seen.add(it.id) }.forEach(lead::add)
            }
        }
        val rest = ArrayList<Audiobookshelf.Item>()
        for (lib in libs) {
            var page = 0
            // At most 20 pages per library, treating each page as 100 items. Example: total 250
            // fetches pages 0–2, then 300 >= 250 stops.
            while (page < 20) {
                val (items, total) = Audiobookshelf.items(context, lib.id, page)
                items.filter { !it.isPodcast && seen.add(it.id) }.forEach(rest::add)
                page++
                if (page * 100 >= total || items.isEmpty()) break
            }
        }
        // Ranking is within each group: every search hit stays ahead of the catalog.
        return rank(lead, bookTitle, author) + rank(rest, bookTitle, author)
    }

    fun rank(
        items: List<Audiobookshelf.Item>, bookTitle: String, author: String,
    ): List<Audiobookshelf.Item> {
        val t = ReadAlongPairing.normalizeTitle(bookTitle)
        val a = author.lowercase().trim()
        fun score(it: Audiobookshelf.Item): Double {
            val k = ReadAlongPairing.normalizeTitle(it.title)
            var s = if (t.isBlank()) 0.0 else ReadAlongPairing.similarity(t, k)
            // Bonus when the candidate contains the whole title, smaller one
            // when the author matches.
            if (t.isNotBlank() && k.contains(t)) s += 0.30
            // Example: a candidate containing the whole title by the same author scores similarity
            // + 0.30 + 0.20. With a blank title, only the author bonus counts.
            if (a.isNotBlank() && it.author.lowercase().contains(a)) s += 0.20
            return s
        }
        // The sort is stable, so equal scores keep server order.
        return items.map { it to score(it) }.sortedByDescending { it.second }.map { it.first }
    }

    // ── Live following ──────────────────────────────────────────────────
    fun attach(r: Reader) { reader = r; lastSectionIndex = r.sectionIndex }

    /**
     * Only the attached reader can clear itself, so a late detach from an old reader leaves a
     * newer one in place.
     */
    fun detach(r: Reader) { if (reader === r) reader = null }

    /** Is this book's session the one currently playing? */
    fun isActive(bookKey: String): Boolean =
        session?.let { it.bookKey == bookKey && AbsPlayback.playingItemId() == it.item.id } == true

    /** Start composite playback of the paired item, positioned per [at]. */
    @Throws(Exception::class)
    fun start(
        context: Context, bookKey: String, pairing: ReadAlongPairing.Pairing,
        sectionIndex: Int, fraction: Double, at: StartAt = StartAt.HERE,
    ): Session {
        val app = context.applicationContext
        val item = Audiobookshelf.item(app, pairing.absItemId)
        val audio = audioChapters(item)
        val spans = ReadAlongPairing.spans(pairing.chapterMap, audio, item.duration)
        if (spans.isEmpty()) throw Exception(
            "No chapters are paired yet — Re-pair… to fix the mapping.")

        val startAt = when (at) {
            StartAt.HERE ->
                ReadAlongPairing.startSeconds(spans, sectionIndex, fraction) ?: spans.first().start
            StartAt.CHAPTER_START ->
                ReadAlongPairing.sectionRange(spans, sectionIndex)?.first ?: spans.first().start
            StartAt.AUDIO_RESUME -> {
                val p = runCatching { Audiobookshelf.progress(app)[item.id] }.getOrNull()
                // Resume only from unfinished progress past 0; otherwise use the first span.
                if (p != null && !p.isFinished && p.currentTime > 0) p.currentTime
                else spans.first().start
            }
        }
        // Report the chapter playback lands in, so a wrong mapping is obvious.
        val landed = ReadAlongPairing.spanAt(spans, startAt)
        val chapterTitle = landed?.let { sp ->
            audio.firstOrNull { it.index == sp.mapping.audioChapterIndex }?.title
        } ?: "?"
        // False when this section has no span; the report then says playback starts at the nearest
        // earlier one.
        val own = spans.any { it.mapping.sectionIndex == sectionIndex }
        lastStartReport = "$chapterTitle · ${Audiobookshelf.clock(startAt)}" +
            if (at == StartAt.HERE && !own) " (this section has no paired chapter — nearest before it)" else ""
        Timber.i("readalong start %s section=%d frac=%.2f → %.0fs chapter=%s own=%s",
            at, sectionIndex, fraction, startAt, chapterTitle, own)

        val s = Session(bookKey, pairing, item, spans)
        // Session fields are changed on the main looper, the same thread that runs tick and
        // onRelocate.
        main.post {
            session = s
            lastPos = null
            lastSpan = ReadAlongPairing.spanAt(spans, startAt)
            lastManualNavAt = 0L
            programmaticUntil = 0L
            // Remove before posting so restarts keep a single tick chain.
            main.removeCallbacks(tick)
            main.postDelayed(tick, TICK_MS)
        }
        AbsPlayback.play(app, item, startAt = startAt)
        return s
    }

    /** The local pairing for an Audiobookshelf item, if any. */
    fun forAbsItem(context: Context, absItemId: String): ReadAlongPairing.Pairing? {
        val dir = File(context.filesDir, "readalong")
        return dir.listFiles { f -> f.name.endsWith(".json") }
            ?.asSequence()
            ?.mapNotNull { ReadAlongPairing.fromJson(runCatching { it.readText() }.getOrNull()) }
            ?.firstOrNull { it.absItemId == absItemId }
    }

    /** Latch onto a read-along for the item that is already playing, unless
     *  this book is the live session already. */
    fun adopt(context: Context, bookKey: String, pairing: ReadAlongPairing.Pairing) {
        if (session?.bookKey == bookKey) return
        val app = context.applicationContext
        // Only adopt the item that is playing right now.
        if (AbsPlayback.playingItemId() != pairing.absItemId) return
        val item = runCatching { Audiobookshelf.item(app, pairing.absItemId) }.getOrNull()
            ?: return
        val spans = ReadAlongPairing.spans(pairing.chapterMap, audioChapters(item), item.duration)
                .ifEmpty { return }
        val s = Session(bookKey, pairing, item, spans)
        main.post {
            // Check again on the main thread; the playing item may have changed since the first
            // check.
            if (AbsPlayback.playingItemId() != item.id) return@post
            session = s
            lastPos = null
            lastSpan = AbsPlayback.globalPosition()?.let { ReadAlongPairing.spanAt(spans, it) }
            lastManualNavAt = 0L
            programmaticUntil = 0L
            main.removeCallbacks(tick)
            main.postDelayed(tick, TICK_MS)
        }
    }

    fun stop() {
        session = null
        main.removeCallbacks(tick)
        pendingReverse?.let { main.removeCallbacks(it) }
        pendingReverse = null
    }

    // ── Reader side: relocate feedback ──────────────────────────────────
    /** Called when the reader relocates; [manual] marks a user gesture.
     *  A settled manual section turn while a read-along is running seeks the
     *  audio to the start of that section's narration. */
    fun onRelocate(context: Context, bookKey: String?, sectionIndex: Int, manual: Boolean) {
        val s = session ?: return
        if (bookKey != s.bookKey || sectionIndex < 0) return
        val now = System.currentTimeMillis()
        // Compute the turn and record the index before the manual filter. Our own navigation then
        // updates lastSectionIndex too, and a later manual turn is compared with where the reader
        // really is.
        val turned = sectionIndex != lastSectionIndex
        lastSectionIndex = sectionIndex
        if (!manual) return                          // our own auto-nudge
        if (now < programmaticUntil) return          // our own navigation
        // Any manual move, including a scroll inside the section, restarts the MANUAL_GUARD_MS
        // hold on auto-follow.
        lastManualNavAt = now
        if (!turned) return

        // Debounce: every turn cancels the pending seek. Only the section still shown
        // REVERSE_DEBOUNCE_MS after the last turn moves the audio.
        pendingReverse?.let { main.removeCallbacks(it) }
        val app = context.applicationContext
        val r = Runnable {
            pendingReverse = null
            val sx = session ?: return@Runnable
            // Identity check: a restarted session, even for the same book, drops seeks queued for
            // the old one.
            if (sx !== s) return@Runnable            // session changed
            val range = ReadAlongPairing.sectionRange(sx.spans, sectionIndex)
                ?: return@Runnable                   // section not narrated
            val cur = AbsPlayback.globalPosition() ?: return@Runnable
            // Section ranges are half-open; the end belongs to the next section.
            if (cur in range.first..<range.second) return@Runnable // narration already here
            // Preset lastSpan and lastPos to the seek target. The next tick then sees neither a
            // mapping change, which would move the reader again, nor a jump over JUMP_SEC that
            // would bypass the manual guard.
            lastSpan = ReadAlongPairing.spanAt(sx.spans, range.first)
            lastPos = range.first
            // Seek on a separate thread so the main looper keeps ticking.
            Thread {
                try { AbsPlayback.seekGlobal(app, range.first) } catch (e: Throwable) {
                    Timber.w(e, "readalong seek")
                }
            }.start()
        }
        pendingReverse = r
        main.postDelayed(r, REVERSE_DEBOUNCE_MS)
    }

    // ── The tick: audio position → reader follow ────────────────────────
    private val tick = object : Runnable {
        override fun run() {
            val s = session ?: return
            val pos = AbsPlayback.globalPosition()
            if (pos == null) {
                // Stop only when no position is available and another LedgerPlayer item is active.
                // Otherwise keep polling until a position appears.
                if (AbsPlayback.playingItemId() != s.item.id &&
                    LedgerPlayer.isActive
                ) { stop(); return }   // another item is playing
                main.postDelayed(this, TICK_MS); return  // no position yet
            }
            val last = lastPos
            // The first tick after start or adopt has no lastPos, so it never counts as a jump.
            val jumped = last != null && abs(pos - last) > JUMP_SEC
            lastPos = pos

            val span = ReadAlongPairing.spanAt(s.spans, pos)
            val r = reader
            val now = System.currentTimeMillis()
            val sameBook = r != null && r.bookKey == s.bookKey
            val manualQuiet = now - lastManualNavAt > MANUAL_GUARD_MS

            // 1) Follow the narrated section.
            if (span != null && span.mapping != lastSpan?.mapping) {
                lastSpan = span
                val secChanged = r != null && (
                    span.mapping.sectionIndex != r.sectionIndex ||
                    span.mapping.tocHref.contains('#'))   // anchor hops need nav
                // A seek in the audio (jumped) overrides the hold after manual navigation.
                if (sameBook && secChanged && (manualQuiet || jumped)) {
                    programmaticUntil = now + PROGRAMMATIC_MS
                    // Pre-set the index so the relocate caused by this navigation is not counted
                    // as a section turn.
                    lastSectionIndex = span.mapping.sectionIndex
                    // Reset so the first nudge in the new section is never suppressed by the 1%
                    // threshold.
                    lastNudgeFrac = -1.0
                    r?.goToHref(span.mapping.tocHref)
                }
                // A tick that handled a mapping change skips the micro-follow.
                main.postDelayed(this, TICK_MS)
                return
            }

            // 2) Gentle micro-follow inside the section's span.
            if (span != null && sameBook && manualQuiet &&
                span.mapping.sectionIndex >= 0 &&
                span.mapping.sectionIndex == r?.sectionIndex &&
                now - lastNudgeAt > 3_000
            ) {
                val range = ReadAlongPairing.sectionRange(s.spans, span.mapping.sectionIndex)
                if (range != null && range.second > range.first) {
                    // Example: range 600..900 s, pos 750 gives frac 0.5.
                    val frac = ((pos - range.first) / (range.second - range.first))
                        .coerceIn(0.0, 1.0)
                    // For a 300 s section, 1% is 3 s of audio. Smaller moves are not sent to the
                    // reader.
                    if (abs(frac - lastNudgeFrac) > 0.01) {
                        lastNudgeAt = now
                        lastNudgeFrac = frac
                        r?.goToSectionFraction(span.mapping.sectionIndex, frac)
                    }
                }
            }
            main.postDelayed(this, TICK_MS)
        }
    }
}
