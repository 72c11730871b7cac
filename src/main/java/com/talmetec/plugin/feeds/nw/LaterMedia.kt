package com.talmetec.plugin.feeds.nw

import android.content.Context
import com.talmetec.plugin.feeds.da.FeedEntry
import java.io.File

/**
 * Episodes' audio kept on the device for listening offline, in `filesDir/later-media`, one file per
 * entry id.
 */
object LaterMedia {

    fun dir(ctx: Context) = File(ctx.filesDir, "later-media").apply { mkdirs() }

    fun file(ctx: Context, entry: FeedEntry): File {
        val address = entry.audioUrl.substringBefore('?')
        fun named(tail: String) = File(dir(ctx), entry.id.toString() + "." + tail.substringAfterLast('.', "mp3").take(4))
        // A copy kept under the name taken from the whole address is still found.
        return named(address).takeIf { it.isFile } ?: named(address.substringAfterLast('/'))
    }

    /** Keeps the audio of the entries just loaded and drops the rest. */
    fun keepRecent(ctx: Context, loaded: List<FeedEntry>) {
        val keep = loaded.map { it.id.toString() }.toSet()
        dir(ctx).listFiles().orEmpty().filter { it.nameWithoutExtension !in keep }.forEach { it.delete() }
    }
}
