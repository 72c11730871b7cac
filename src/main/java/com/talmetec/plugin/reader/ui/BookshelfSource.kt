package com.talmetec.plugin.reader.ui

import android.content.Context
import com.talmetec.ot.LedgerPaths
import java.io.File
import java.io.OutputStream

/** The bookshelf: the book files in the `Bookshelf` folder under the documents root, and its sub-folders. */
object BookshelfSource {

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
