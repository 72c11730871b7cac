/*
 * Records timed viewing intervals as sessions in a JSON file under the app's files directory and
 * reconciles that file with a remote copy. begin keeps one open interval in memory, and end closes
 * it and hands the append, save and sync to LedgerSidecarSync.background. Sync merges local and
 * pulled sessions, drops old ones and pushes the result when it differs from what was pulled.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.ReadingSession
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import timber.log.Timber
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * Passively captured reading time: open/close intervals around an in-app
 * view, recorded as `ReadingSession`s and synced like the ledger.
 *
 * Persistence runs off-main via LedgerSidecarSync.background.
 */
object ReadingSessionStore {
    private const val PATH = "reading-sessions.json"
    private const val KEEP_DAYS = 400L
    private const val MIN_SESSION_MS = 10_000L // shorter sessions are not recorded

    private val adapter = Moshi.Builder().build()
        .adapter<List<ReadingSession>>(
            Types.newParameterizedType(List::class.java, ReadingSession::class.java),
        )

    private fun file(context: Context) = File(context.filesDir, PATH)

    fun loadAll(context: Context): MutableList<ReadingSession> {
        val f = file(context)
        // A missing file, a read error or unparsable JSON all yield an empty list, so callers
        // never see an exception.
        if (!f.exists()) return mutableListOf()
        return runCatching { adapter.fromJson(f.readText())?.toMutableList() }
            .getOrNull() ?: mutableListOf()
    }

    private fun saveAll(context: Context, all: List<ReadingSession>) {
        runCatching { file(context).writeText(adapter.toJson(all)) }
            .onFailure { Timber.w(it, "reading-sessions save failed") }
    }

    /**
     * Holds the single open interval: null means none is open, and openRef and openStart are only
     * read while it is set.
     */
    private var openMedium: String? = null
    private var openRef: String = ""
    private var openStart: Long = 0

    fun begin(context: Context, medium: String, ref: String) {
        // Records any still-open interval before it is overwritten, under the same minimum length.
        end(context) // close any stray session first
        openMedium = medium
        openRef = ref
        openStart = System.currentTimeMillis()
    }

    fun end(context: Context) {
        val medium = openMedium ?: return
        val ref = openRef
        val start = openStart
        // Cleared before the length check, so a too-short interval is discarded too and a repeated
        // end returns at once.
        openMedium = null
        val durationMs = System.currentTimeMillis() - start
        // For example, 9,999 ms is dropped while 10,000 ms is recorded.
        if (durationMs < MIN_SESSION_MS) return
        val app = context.applicationContext
        val session = ReadingSession(
            id = "rs-${UUID.randomUUID().toString().lowercase(Locale.ROOT)}",
            medium = medium,
            ref = ref,
            device = try {
                // A blank or absent device name, or any exception reading it, falls back to the
                // build model, then to unknown.
                android.provider.Settings.Global.getString(
                    app.contentResolver, android.provider.Settings.Global.DEVICE_NAME,
                )?.takeIf { it.isNotBlank() } ?: (android.os.Build.MODEL ?: "unknown")
            } catch (t: Throwable) {
                android.os.Build.MODEL ?: "unknown"
            },
            start = start,
            durationMs = durationMs,
            0L,
        )
        // Load, append, save and sync run together in one block, and runCatching swallows any
        // failure.
        LedgerSidecarSync.background {
            runCatching {
                val all = loadAll(app)
                all.add(session)
                saveAll(app, all)
                sync(app)
            }
        }
    }

    /** Merge remote sessions, apply retention, write back; push on change. */
    fun sync(context: Context) {
        // A blank or unparsable remote copy counts as no remote sessions.
        val remote = LedgerSidecarSync.pull(context, PATH)
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { adapter.fromJson(it) }.getOrNull() }
            ?: emptyList()
        val merged = ReadingSession.merge(loadAll(context), remote)
        // 400 days is 34,560,000,000 ms before now, and retention filters on stamp, not start.
        val cutoff = System.currentTimeMillis() - KEEP_DAYS * 86_400_000L
        val kept = merged.filter { it.stamp >= cutoff }
        saveAll(context, kept)
        // Uses list equality, so the push is skipped only when the kept list matches the pulled
        // one element for element.
        if (kept != remote) {
            LedgerSidecarSync.push(context, PATH, adapter.toJson(kept))
        }
    }

    /** Total duration in milliseconds by medium for non-deleted sessions
     *  starting within [from, to). */
    fun timeByMedium(context: Context, from: Long, to: Long): Map<String, Long> =
        loadAll(context)
            .filter { !it.isDeleted && it.start >= from && it.start < to }
            .groupBy { it.medium }
            .mapValues { (_, s) -> s.sumOf { it.durationMs } }
}
