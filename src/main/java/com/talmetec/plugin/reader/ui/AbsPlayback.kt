package com.talmetec.plugin.reader.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talmetec.plugin.calendar.ot.ListenStateStore
import com.talmetec.plugin.feeds.da.Chapter
import com.talmetec.ui.plugin.LedgerPlayer
import timber.log.Timber

/**
 * Audiobookshelf (source = "abs") playback: the server side (session → tracks,
 * currentTime, progress sync) and the engine side (one track at a time through
 * LedgerPlayer.startAudio, with the next track queued via setUpNext).
 * Positions, chapters and seeks are bridged to GLOBAL book time through the
 * track layout.
 *
 * listenId: "abs:{itemId}:{track}" for books, "abs:{itemId}:ep:{episodeId}" for
 * podcast episodes.
 */
object AbsPlayback {

    private val main = Handler(Looper.getMainLooper())

    private fun onMain(block: () -> Unit) {
        // Runs inline when already on the main thread, so callers on main see the effect before
        // returning; otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else main.post(block)
    }

    private var sessionId: String? = null
    private var lastSyncAt = 0L
    private var lastGlobal = 0.0
    private var itemId: String? = null

    // Current layout, so positions can be expressed in global book time.
    private var currentItem: Audiobookshelf.Item? = null
    private var currentEpisodeId: String? = null
    private var currentTracks: List<Audiobookshelf.Track> = emptyList()

    /** The id of the item playing right now; null when it is not the one playing. */
    fun playingItemId(): String? {
        val id = itemId ?: return null
        val cap = LedgerPlayer.capture ?: return null
        // The trailing colon in the prefix keeps item "a" from matching a capture of item "ab".
        return id.takeIf { LedgerPlayer.isMediaSource() && cap.url.startsWith("abs:$id:") }
    }

    /** The track the engine is playing right now: the one whose index is the
     * capture url's trailing segment. */
    private fun currentTrack(): Audiobookshelf.Track? {
        val url = LedgerPlayer.capture?.url ?: return null
        val idx = url.substringAfterLast(':').toIntOrNull() ?: return currentTracks.singleOrNull()
        return currentTracks.firstOrNull { it.index == idx }
    }

    /** Global position = owning track's start offset + player position. */
    fun globalPosition(): Double? {
        playingItemId() ?: return null
        val t = currentTrack() ?: return null
        return t.startOffset + LedgerPlayer.positionMs / 1000.0
    }

    /** Seek by GLOBAL seconds — jumps inside the owning track, reloads when the
     * target lives in another file. */
    fun seekGlobal(context: Context, seconds: Double) {
        val item = currentItem ?: return
        playingItemId() ?: return
        val tracks = currentTracks
        if (tracks.isEmpty()) return
        // The 0.5 s slack assigns a target just before a boundary to the next track. With offsets
        // 0 and 600, 599.6 picks track 1, and the local offset of -0.4 is clamped to 0. If every
        // offset lies past the target, the first track is used.
        val idx = tracks.indexOfLast { it.startOffset <= seconds + 0.5 }.coerceAtLeast(0)
        val track = tracks[idx]
        val cur = currentTrack()
        val local = (seconds - track.startOffset).coerceAtLeast(0.0)
        if (cur != null && cur.index == track.index) {
            LedgerPlayer.seekTo((local * 1000).toInt())
        } else {
            // Another file — reload at that track's offset, same session context.
            startTrack(context.applicationContext, item, currentEpisodeId, tracks, idx, local, Long.MAX_VALUE)
        }
    }

    fun listenId(itemId: String, track: Int, episodeId: String? = null) =
        if (episodeId.isNullOrBlank()) "abs:$itemId:$track" else "abs:$itemId:ep:$episodeId"

    /** Re-open an item from its listen-ID, resuming where the server says it was. */
    fun resume(context: Context, listenId: String) {
        val parts = listenId.removePrefix("abs:").split(":")
        val id = parts.getOrNull(0)?.takeIf { it.isNotBlank() }
            ?: throw Exception("That track has no home on the server.")
        // "abs:X:ep:E" splits to [X, ep, E], while the book form "abs:X:3" yields no episode.
        val episodeId = if (parts.size >= 3 && parts[1] == "ep") parts[2] else null
        val item = Audiobookshelf.item(context.applicationContext, id)
        play(context.applicationContext, item, episodeId)
    }

    /**
     * Open a session and start playback at startAt, at zero for startOver, else
     * at the session's current time.
     */
    fun play(
        context: Context,
        item: Audiobookshelf.Item,
        episodeId: String? = null,
        startOver: Boolean = false,
        startAt: Double? = null,
    ) {
        val ctx = context.applicationContext
        val session = Audiobookshelf.openSession(ctx, item.id, episodeId)
        // Sorting by startOffset is what lets indexOfLast find the owning track.
        val tracks = session.tracks.ifEmpty { item.tracks }
            .sortedBy { it.startOffset }
        if (tracks.isEmpty()) throw Exception("The server offered nothing to play.")

        // Swap sessions: close the old one gracefully first.
        closeQuietly(ctx)
        sessionId = session.id
        itemId = item.id
        lastSyncAt = System.currentTimeMillis()
        currentItem = item
        currentEpisodeId = episodeId
        currentTracks = tracks

        var global = when {
            startAt != null -> startAt.coerceAtLeast(0.0)
            startOver -> 0.0
            else -> session.currentTime
        }

        // The server's last progress update; local state newer than it is not
        // overwritten.
        val remote = if (!startOver && startAt == null) {
            runCatching {
                val all = Audiobookshelf.progress(ctx)
                val key = if (episodeId.isNullOrBlank()) item.id else "${item.id}/$episodeId"
                all[key]?.lastUpdate
            }.getOrNull() ?: 0L
        } else Long.MAX_VALUE

        val startIdx = tracks.indexOfLast { it.startOffset <= global + 0.5 }.coerceAtLeast(0)
        onMain { startTrack(ctx, item, episodeId, tracks, startIdx, (global - tracks[startIdx].startOffset).coerceAtLeast(0.0), remote) }
    }

    /**
     * Point the engine at one track, `within` seconds into it, and queue the
     * next track so playback continues into it.
     */
    private fun startTrack(
        ctx: Context,
        item: Audiobookshelf.Item,
        episodeId: String?,
        tracks: List<Audiobookshelf.Track>,
        idx: Int,
        within: Double,
        remote: Long,
    ) {
        val track = tracks[idx]
        val lid = listenId(item.id, track.index, episodeId)
        val multi = tracks.size > 1
        val title = episodeId?.let { ep ->
            item.episodes.firstOrNull { it.id == ep }?.title ?: item.title
        } ?: item.title
        // Part numbers are 1-based: idx 0 of 3 shows "part 1/3".
        val shown = if (multi) "$title · part ${idx + 1}/${tracks.size}" else title
        val url = Audiobookshelf.streamUrl(ctx, track.contentUrl)
        val cover = Audiobookshelf.coverUrl(ctx, item.id)

        // Seed the local listen state only when the server's progress is newer
        // than it; otherwise the local state stands.
        val local = ListenStateStore.get(ctx, lid)
        if (remote > (local?.updated ?: 0L)) {
            ListenStateStore.record(ctx, lid, (within * 1000).toLong(),
                (track.duration * 1000).toLong(), false, track.contentUrl, shown,
                item.author, Audiobookshelf.coverPath(item.id))
        }

        lastGlobal = track.startOffset + within
        LedgerPlayer.startAudio(ctx, shown, listOfNotNull(
            item.author.takeIf { it.isNotBlank() },
            item.narrator.takeIf { it.isNotBlank() }?.let { "read by $it" },
        ).joinToString(" · "), cover, url,
            LedgerPlayer.Capture(shown, item.author.ifBlank { "Audiobookshelf" }, lid,
                Audiobookshelf.coverPath(item.id), null, track.contentUrl))
        // Chapters stay GLOBAL in the book model; the player sees this track's slice.
        val chapters = item.chapters.filter {
            // A chapter belongs to this track if it starts within [offset - 0.5, offset + duration
            // - 0.5). With offset 600 and duration 300, a chapter at 599.8 maps to 0 here, but one
            // at 899.6 goes to the next track.
            it.start >= track.startOffset - 0.5 && it.start < track.startOffset + track.duration - 0.5
        }.map { Chapter(((it.start - track.startOffset).coerceAtLeast(0.0)).toInt(), it.title) }
        if (chapters.isNotEmpty()) LedgerPlayer.setChapters(chapters)
        // Queue the next track so playback continues into it.
        val hasNext = idx + 1 < tracks.size
        if (hasNext) LedgerPlayer.setUpNext("$title · part ${idx + 2}/${tracks.size}") {
            onMain { runCatching { startTrack(ctx, item, episodeId, tracks, idx + 1, 0.0, Long.MAX_VALUE) }
                .onFailure { Timber.w(it, "abs next track") } }
        }

        // Close-out sync: duration spans what the session actually covers.
        val sid = sessionId ?: return
        val bookStart = track.startOffset
        // An episode session spans only its track, while a book spans the item duration or, if
        // that is not positive, the sum of the tracks.
        val bookDuration = if (episodeId != null) track.duration
            else item.duration.takeIf { it > 0 } ?: tracks.sumOf { it.duration }
        LedgerPlayer.setProgressHook { pos, _, ended ->
            val global = bookStart + pos / 1000.0
            val now = System.currentTimeMillis()
            // Listened time since the last sync, capped at 120 seconds.
            val delta = ((now - lastSyncAt) / 1000.0).coerceIn(0.0, 120.0)
            lastGlobal = global
            // Syncs at most every 14 s, except that the end of a track always syncs.
            if (ended || now - lastSyncAt >= 14_000) {
                lastSyncAt = now
                val closing = ended && !hasNext
                Thread {
                    runCatching { Audiobookshelf.syncSession(ctx, sid, global, delta, bookDuration, closing) }
                        .onFailure { Timber.w(it, "abs sync") }
                }.start()
                // Clearing the id keeps closeQuietly from closing the ended session again.
                if (closing) sessionId = null
            }
        }
    }

    private fun closeQuietly(ctx: Context) {
        val sid = sessionId ?: return
        // Cleared before the thread starts, so a repeated call closes the session only once.
        sessionId = null
        val pos = lastGlobal
        Thread { runCatching { Audiobookshelf.syncSession(ctx, sid, pos, 0.0, 0.0, true) } }.start()
    }

}
