package com.talmetec.plugin.reader.ui

import android.content.Context
import android.net.Uri
import com.talmetec.ot.LedgerPaths
import java.io.File
import java.io.OutputStream

/** The bookshelf: the book files in the `Bookshelf` folder under the documents root, and its sub-folders. */
object BookshelfSource {

    /**
     * One book on the shelf: its file [name], the [folder] it sits in under the shelf ("" = the root),
     * its [title] (the name less its extension), size, lower-case [extension], and its [file]
     * (or, for a book only reachable through a provider, its [uri]).
     */
    class Entry(
        val name: String,
        val folder: String,
        val title: String,
        val sizeBytes: Long,
        val extension: String,
        val file: File?,
        val uri: Uri? = null,
    )

    /** The book files the shelf shows. */
    private val BOOK_EXTENSIONS = setOf("epub", "pdf", "cbz", "txt", "html", "htm")

    /** Every book on the shelf and in its sub-folders (blocking; hidden and part-written files left out). */
    fun list(ctx: Context): List<Entry> {
        val root = root(ctx)
        return root.walkTopDown().onEnter { it == root || !it.name.startsWith(".") }
            .filter { it.isFile && !it.name.startsWith(".") && it.extension.lowercase() in BOOK_EXTENSIONS }
            .map { f ->
                val folder = f.parentFile!!.relativeTo(root).path.replace(File.separatorChar, '/')
                Entry(f.name, folder, f.nameWithoutExtension, f.length(), f.extension.lowercase(), f)
            }.toList()
    }

    /** The book as a file on this device (copied out of its provider when it has no file); null when it can't be read. */
    fun materialise(ctx: Context, entry: Entry): File? {
        entry.file?.takeIf { it.isFile }?.let { return it }
        val uri = entry.uri ?: return null
        val out = File(ctx.cacheDir, "books/${entry.name}")
        out.parentFile!!.mkdirs()
        return runCatching { ctx.contentResolver.openInputStream(uri)!!.use { i -> out.outputStream().use { i.copyTo(it) } }; out }.getOrNull()
    }

    /** The shelf's root folder. */
    fun root(ctx: Context): File = File(LedgerPaths.documentsRoot(ctx), "Bookshelf")

    /** Writes a book named [name] at the shelf root; see the overload with a folder. */
    fun writeInto(ctx: Context, name: String, write: (OutputStream) -> Unit): Boolean = writeInto(ctx, "", name, write)

    /**
     * Writes a book named [name] into the shelf's [folder] ("" = the root) through [write], replacing
     * a book of that name. The bytes go to a temporary file first, so a failed write leaves no half
     * book; what [write] throws is thrown on.
     *
     * @return false when [name] or [folder] is no plain file name, or the file can't be put in place.
     */
    fun writeInto(ctx: Context, folder: String, name: String, write: (OutputStream) -> Unit): Boolean {
        if (name.isBlank() || name.startsWith(".") || '/' in name || '\\' in name || ".." in folder.split('/')) return false
        val dir = if (folder.isEmpty()) root(ctx) else File(root(ctx), folder)
        if (!dir.isDirectory && !dir.mkdirs()) return false
        val temp = File(dir, ".$name.part")
        try {
            temp.outputStream().use(write)
        } catch (e: Throwable) {
            temp.delete()
            throw e
        }
        val target = File(dir, name)
        target.delete()
        return temp.renameTo(target)
    }
}
