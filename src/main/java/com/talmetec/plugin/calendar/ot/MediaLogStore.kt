/*
 * Keeps a media log as one JSON list in the app's files directory, one entry per id. Each write
 * reads the whole file, changes the list in memory and rewrites the file. record upserts entries
 * and forget turns them into tombstones, both under the object's lock. list hides tombstones and
 * sorts newest first, and prune drops old rows. sync pulls a remote copy in the background, merges
 * it with the local list and saves it, then pushes the merged result back.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.MediaLogEntry
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import java.io.File
import timber.log.Timber

object MediaLogStore {

    private const val PATH = "media-log.json"
    private const val KEEP_DAYS = 400L

    private val adapter: JsonAdapter<List<MediaLogEntry>> = Moshi.Builder().build()
        .adapter<List<MediaLogEntry>>(
            Types.newParameterizedType(List::class.java, MediaLogEntry::class.java)
        )

    private fun file(context: Context) = File(context.filesDir, PATH)

    @Synchronized
    fun loadAll(context: Context): MutableList<MediaLogEntry> {
        val f = file(context)
        // A missing file, unreadable JSON or a null parse all yield a fresh empty mutable list, so
        // callers never see an exception.
        if (!f.exists()) return mutableListOf()
        return runCatching {
            adapter.fromJson(f.readText())?.toMutableList() ?: mutableListOf()
        }.getOrDefault(mutableListOf())
    }

    fun saveAll(context: Context, rows: List<MediaLogEntry>) {
        runCatching { file(context).writeText(adapter.toJson(rows)) }
            .onFailure { Timber.w(it, "media-log save failed") }
    }

    /** Upsert per [id], sofort lokal gespeichert. Leere Felder übernehmen den bisherigen Wert. */
    @Synchronized
    fun record(
        context: Context,
        id: String,
        kind: String,
        title: String = "",
        source: String = "",
        url: String = "",
        feedId: Long = 0L,
        done: Boolean = false,
    ) {
        // A blank id is ignored and nothing is written.
        if (id.isBlank()) return
        val all = loadAll(context)
        val cur = all.firstOrNull { it.id == id }
        val now = System.currentTimeMillis()
        // Blank or zero arguments keep the stored values. For example, if the stored title is "X",
        // record with title "" keeps "X". done stays true once set, and deletedAt is reset to 0,
        // which revives a tombstoned entry.
        val next = (cur ?: MediaLogEntry(id = id)).copy(
            kind = kind,
            title = title.ifBlank { cur?.title ?: "" },
            source = source.ifBlank { cur?.source ?: "" },
            url = url.ifBlank { cur?.url ?: "" },
            feedId = if (feedId != 0L) feedId else (cur?.feedId ?: 0L),
            at = now,
            done = done || (cur?.done == true),
            updated = now,
            deletedAt = 0L,
        )
        // The entry is removed and re-added, so it moves to the end of the file. list sorts by at
        // anyway.
        if (cur != null) all.remove(cur)
        all.add(next)
        saveAll(context, all)
    }

    /** Sichtbare (nicht tombstone) Einträge, optional gefiltert nach [kind]. */
    fun list(context: Context, kind: String? = null): List<MediaLogEntry> =
        loadAll(context)
            .filter { !it.isDeleted && (kind == null || it.kind == kind) }
            .sortedByDescending { it.at }

    /** Einzeleintrag entfernen (tombstone). Synct im Hintergrund. */
    @Synchronized
    fun forget(context: Context, id: String) {
        val all = loadAll(context)
        val cur = all.firstOrNull { it.id == id } ?: return
        all.remove(cur)
        val now = System.currentTimeMillis()
        // The entry stays in the file with deletedAt set, so list hides it but sync still carries
        // it.
        all.add(cur.copy(updated = System.currentTimeMillis(), deletedAt = now))
        saveAll(context, all)
        sync(context)
    }

    /** Nicht unbegrenzt wachsen lassen: Einträge außerhalb des Horizontes droppen. */
    fun prune(context: Context) {
        // 400 days times 86,400,000 ms is 34,560,000,000 ms, which needs Long arithmetic.
        val cutoff = System.currentTimeMillis() - KEEP_DAYS * 86_400_000L
        val all = loadAll(context)
        // A row survives if either at or updated falls within the horizon.
        val kept = all.filter { maxOf(it.at, it.updated) >= cutoff }
        if (kept.size != all.size) saveAll(context, kept)
    }

    /** Pull -> merge -> push. [onMerged] auf dem Hintergrund-Thread. */
    fun sync(context: Context, onMerged: ((List<MediaLogEntry>) -> Unit)? = null) {
        LedgerSidecarSync.background {
            val remoteText = LedgerSidecarSync.pull(context, PATH)
            // This locks the same monitor as the @Synchronized methods, so load, merge and save
            // cannot interleave with record or forget. The network pull and push stay outside the
            // lock.
            val merged = synchronized(MediaLogStore) {
                val local = loadAll(context)
                // A null or blank remote keeps the local list as is. Remote text that fails to
                // parse is merged as an empty list.
                val m = if (remoteText.isNullOrBlank()) {
                    local
                } else {
                    val remote = runCatching { adapter.fromJson(remoteText) }.getOrNull() ?: emptyList()
                    MediaLogEntry.merge(local, remote)
                }
                saveAll(context, m)
                m
            }
            LedgerSidecarSync.push(context, PATH, adapter.toJson(merged))
            // The callback receives the merged list after the push call returns.
            onMerged?.invoke(merged)
        }
    }
}
