package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.Board
import java.io.File

/** The boards ledger items stand on (boards.json in the app's files). */
object BoardsStore {

    private const val PATH = "boards.json"

    private val adapter: JsonAdapter<List<Board>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, Board::class.java))

    /** The live boards by name. */
    fun list(ctx: Context): List<Board> {
        val f = File(ctx.filesDir, PATH)
        val all = if (f.exists()) runCatching { adapter.fromJson(f.readText()) }.getOrNull().orEmpty() else emptyList()
        return all.filter { !it.isDeleted }.sortedBy { it.name.lowercase() }
    }
}
