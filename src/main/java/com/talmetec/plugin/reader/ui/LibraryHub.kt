package com.talmetec.plugin.reader.ui

import android.content.Context
import android.os.Build
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.LibraryBook
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import java.io.File

/**
 * The shared book library: a catalogue (`library.json` on the hub, a copy in the app's files) of the
 * books each device added to its shelf, with tombstones for removed ones. The shelf shows the books
 * the catalogue offers that this device lacks, and the ones removed elsewhere but still here.
 */
object LibraryHub {

    private const val PATH = "library.json"

    private val adapter = Moshi.Builder().build()
        .adapter<List<LibraryBook>>(Types.newParameterizedType(List::class.java, LibraryBook::class.java))

    private fun file(ctx: Context) = File(ctx.filesDir, PATH)

    @Synchronized
    private fun local(ctx: Context): List<LibraryBook> =
        runCatching { adapter.fromJson(file(ctx).readText()) }.getOrNull() ?: emptyList()

    /** The catalogue, merged with the hub's when there is one. */
    private fun catalogue(ctx: Context): List<LibraryBook> {
        val remote = runCatching { LedgerSidecarSync.pull(ctx, PATH)?.let { adapter.fromJson(it) } }.getOrNull()
        return if (remote == null) local(ctx) else synchronized(this) { LibraryBook.merge(local(ctx), remote).also { file(ctx).writeText(adapter.toJson(it)) } }
    }

    /** This device's name in the catalogue (`added by`) and to servers. */
    fun deviceName(ctx: Context): String =
        ctx.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString("device_name", null) ?: "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    /** Records the book [name] in [folder], just put on the shelf, in the catalogue and sends it to the hub. */
    fun pushAdded(ctx: Context, folder: String, name: String) {
        val f = if (folder.isEmpty()) File(BookshelfSource.root(ctx), name) else File(BookshelfSource.root(ctx), "$folder/$name")
        val now = System.currentTimeMillis()
        val book = LibraryBook(LibraryBook.keyFor(folder, name, f.length()), name, folder, f.length(), "", deviceName(ctx), now, 0L, now)
        synchronized(this) {
            val list = LibraryBook.merge(local(ctx).filter { it.id != book.id }, listOf(book))
            file(ctx).writeText(adapter.toJson(list))
        }
        LedgerSidecarSync.background { runCatching { LedgerSidecarSync.push(ctx, PATH, adapter.toJson(catalogue(ctx))) } }
    }

    /** The catalogue's live books that are not on this shelf. */
    fun offered(ctx: Context, local: List<BookshelfSource.Entry>): List<LibraryBook> {
        val here = local.map { it.folder to it.name }.toSet()
        return catalogue(ctx).filter { !it.isDeleted && (it.folder to it.name) !in here }
    }

    /** Books removed from the catalogue that are still on this shelf, by `folder/name`. */
    fun removedButLocal(ctx: Context, local: List<BookshelfSource.Entry>): Map<String, LibraryBook> {
        val here = local.map { it.folder to it.name }.toSet()
        return catalogue(ctx).filter { it.isDeleted && (it.folder to it.name) in here }.associateBy { "${it.folder}/${it.name}" }
    }
}
