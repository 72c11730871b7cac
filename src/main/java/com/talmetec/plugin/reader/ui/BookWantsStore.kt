package com.talmetec.plugin.reader.ui

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.BookWant
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import timber.log.Timber
import java.io.File

/**
 * The recommendations shelf's **wish list**: which picks the user asked for.
 *
 * A tombstone ledger synced through [LedgerSidecarSync] and merged with
 * [BookWant.merge].
 *
 * Local-first: the wish is saved at once; the sync happens in the background
 * and any failure is swallowed.
 */
object BookWantsStore {

    private const val PATH = "book-wants.json"
    private const val KEEP_DAYS = 180L

    private val adapter: JsonAdapter<List<BookWant>> = Moshi.Builder().build().adapter<List<BookWant>>(
        Types.newParameterizedType(List::class.java, BookWant::class.java),
    )

    private fun file(context: Context) = File(context.filesDir, PATH)

    /** Every entry on disk, live and tombstoned. */
    @Synchronized
    fun loadAll(context: Context): MutableList<BookWant> {
        val f = file(context)
        if (!f.exists()) return mutableListOf()
        // An unreadable file reads as empty and is overwritten on the next save.
        return runCatching { adapter.fromJson(f.readText())?.toMutableList() }
            .getOrNull() ?: mutableListOf()
    }

    private fun saveAll(context: Context, wants: List<BookWant>) {
        runCatching { file(context).writeText(adapter.toJson(wants)) }
            .onFailure { Timber.w(it, "book-wants save failed") }
    }

    /** Ids currently wanted (tombstones hidden). */
    fun liveIds(context: Context): Set<String> =
        loadAll(context).filter { !it.isDeleted }.mapTo(HashSet()) { it.id }

    /** Record a wish, then sync in the background. Other entries are untouched. */
    fun want(context: Context, id: String, device: String) {
        if (id.isBlank()) return
        // The application context, so the background sync holds no Activity.
        val app = context.applicationContext
        synchronized(this) {
            val all = loadAll(app)
            // Keeps one entry per id; a repeat wish replaces any older or tombstoned entry.
            all.removeAll { it.id == id }
            all.add(BookWant(id, device, System.currentTimeMillis(), 0L))
            saveAll(app, all)
        }
        LedgerSidecarSync.background { runCatching { sync(app) } }
    }

    /**
     * Reconcile with the remote copy and persist the merged ledger, dropping
     * entries older than [KEEP_DAYS]. The push fires only when the result
     * differs from the remote.
     */
    fun sync(context: Context): List<BookWant> {
        val remoteText = LedgerSidecarSync.pull(context, PATH)
        // A blank or unparseable remote counts as empty, so local entries survive the merge and
        // get pushed back.
        val remote = if (remoteText.isNullOrBlank()) emptyList()
            else runCatching { adapter.fromJson(remoteText) }.getOrNull() ?: emptyList()
        val compact = synchronized(this) {
            val merged = BookWant.merge(loadAll(context), remote)
            // 180 days is 180 × 86,400 × 1000 = 15,552,000,000 ms before now.
            val cutoff = System.currentTimeMillis() - KEEP_DAYS * 24 * 3600 * 1000L
            // Old tombstones are dropped along with old live entries.
            val kept = merged.filter { it.stamp >= cutoff }
            saveAll(context, kept)
            kept
        }
        // Skips the upload when the compacted list already equals the remote list, so a sync with
        // nothing new makes no push.
        if (compact != remote) LedgerSidecarSync.push(context, PATH, adapter.toJson(compact))
        return compact
    }
}
