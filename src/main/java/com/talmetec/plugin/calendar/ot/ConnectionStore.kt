package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.Connection
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import java.io.File
import timber.log.Timber

/**
 * The connection graph's edges, kept in the app's files as connections.json and merged with the
 * hub's copy (newer `updated` wins, [Connection.merge]).
 */
object ConnectionStore {

    private const val PATH = "connections.json"

    private val adapter: JsonAdapter<List<Connection>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, Connection::class.java))

    private fun file(context: Context) = File(context.filesDir, PATH)

    fun loadAll(context: Context): List<Connection> = synchronized(this) {
        val f = file(context)
        if (!f.exists()) return emptyList()
        runCatching { adapter.fromJson(f.readText()) }.getOrNull() ?: emptyList()
    }

    private fun saveAll(context: Context, all: List<Connection>) {
        runCatching { file(context).writeText(adapter.toJson(all)) }
            .onFailure { Timber.w(it, "connections save failed") }
    }

    /** The live edges touching [uri]. */
    fun touching(context: Context, uri: String): List<Connection> = Connection.touching(loadAll(context), uri)

    /**
     * Records the edge [from] -> [to] of [kind] (the callers also name its ends [sourceRef] and
     * [targetRef], their labels [sourceTitle]/[targetTitle] or [label], and its note [reason] or
     * [receiptDate]). An edge made again keeps its id and takes the newer labels and note.
     */
    fun connect(
        ctx: Context,
        from: String? = null,
        to: String? = null,
        kind: String? = null,
        note: String? = null,
        fromLabel: String? = null,
        toLabel: String? = null,
        sourceRef: String? = null,
        targetRef: String? = null,
        sourceTitle: String? = null,
        targetTitle: String? = null,
        reason: String? = null,
        label: String? = null,
        receiptDate: String? = null,
    ): Connection? {
        val a = from ?: sourceRef ?: return null
        val b = to ?: targetRef ?: return null
        val edge = Connection.of(
            a, b, kind ?: Connection.ABOUT,
            note = note ?: reason ?: receiptDate ?: "",
            fromLabel = fromLabel ?: sourceTitle ?: "",
            toLabel = toLabel ?: targetTitle ?: label ?: "",
        )
        synchronized(this) {
            val all = loadAll(ctx).toMutableList()
            val at = all.indexOfFirst { it.id == edge.id }
            if (at >= 0) all[at] = edge.copy(created = all[at].created) else all.add(edge)
            saveAll(ctx, all)
        }
        return edge
    }

    /** Pull -> merge -> push with the hub. */
    fun sync(context: Context) {
        LedgerSidecarSync.background {
            val remote = LedgerSidecarSync.pull(context, PATH)
                ?.let { runCatching { adapter.fromJson(it) }.getOrNull() } ?: emptyList()
            val merged = synchronized(this) { Connection.merge(loadAll(context), remote).also { saveAll(context, it) } }
            LedgerSidecarSync.push(context, PATH, adapter.toJson(merged))
        }
    }
}
