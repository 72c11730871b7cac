package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.Board
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import java.io.File

/** The boards ledger items stand on (boards.json in the app's files), merged with the hub's copy. */
object BoardsStore {

    private const val PATH = "boards.json"

    private val adapter: JsonAdapter<List<Board>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, Board::class.java))

    private fun file(ctx: Context) = File(ctx.filesDir, PATH)

    @Synchronized
    private fun loadAll(ctx: Context): List<Board> = file(ctx).let { f ->
        if (f.exists()) runCatching { adapter.fromJson(f.readText()) }.getOrNull().orEmpty() else emptyList()
    }

    /** The live boards by name. */
    fun list(ctx: Context): List<Board> = loadAll(ctx).filter { !it.isDeleted }.sortedBy { it.name.lowercase() }

    /** A new board named [name], kept here and then on the hub. */
    fun add(ctx: Context, name: String): Board = Board(name = name).also { b ->
        synchronized(this) { file(ctx).writeText(adapter.toJson(loadAll(ctx) + b)) }
        LedgerSidecarSync.background { sync(ctx) }
    }

    /** Pull -> merge (per board, the later of `updated` and `deletedAt` wins; ties keep this device's) -> push. */
    fun sync(ctx: Context) {
        val remote = LedgerSidecarSync.pull(ctx, PATH)?.let { runCatching { adapter.fromJson(it) }.getOrNull() }.orEmpty()
        val merged = synchronized(this) {
            val byId = LinkedHashMap<String, Board>()
            for (b in loadAll(ctx) + remote) {
                val have = byId[b.id]
                if (have == null || maxOf(b.updated, b.deletedAt) > maxOf(have.updated, have.deletedAt)) byId[b.id] = b
            }
            byId.values.toList().also { file(ctx).writeText(adapter.toJson(it)) }
        }
        LedgerSidecarSync.push(ctx, PATH, adapter.toJson(merged))
    }
}
