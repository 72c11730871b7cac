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
        // A copy kept under the name taken from the whole address is still found.
        val kept = File(dir(ctx), entry.id.toString() + "." + entry.audioUrl.substringBefore('?').substringAfterLast('.', "mp3").take(4))
        return if (kept.isFile) kept else File(dir(ctx), entry.id.toString() + "." + entry.audioUrl.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "mp3").take(4))
    }

    /** Keeps the audio of the entries just loaded and drops the rest. */
    fun keepRecent(ctx: Context, loaded: List<FeedEntry>) {
        val keep = loaded.map { it.id.toString() }.toSet()
        dir(ctx).listFiles().orEmpty().filter { it.nameWithoutExtension !in keep }.forEach { it.delete() }
    }
}
