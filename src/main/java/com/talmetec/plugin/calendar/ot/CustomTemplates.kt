package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * User-imported page templates. A template is a picture drawn behind the
 * page, so importing is: scale the chosen image to fit the page, center it
 * on white, and store the normalized PNG in app-private storage.
 *
 * Ids carry the [PREFIX] prefix.
 */
object CustomTemplates {
    /**
     * Custom ids are this prefix plus the file name without ".png"; file() strips it again to find
     * the PNG.
     */
    const val PREFIX = "custom:"
    private const val DIR = "page-templates/custom"
    private const val PAGE_W = 1404
    private const val PAGE_H = 1872

    data class Entry(
        val id: String,
        val name: String,
        val file: File
    )

    /**
     * mkdirs on every call, so listing, importing and resolving work before anything has been
     * imported.
     */
    private fun dir(context: Context): File = File(context.filesDir, DIR).apply { mkdirs() }

    fun list(context: Context): List<Entry> =
        dir(context).listFiles { f -> f.isFile && f.extension.lowercase() == "png" }
            .orEmpty()
            .map { file ->
                val slug = file.nameWithoutExtension
                Entry(
                    id = PREFIX + slug,
                    name = slug.replace('-', ' ').replaceFirstChar { it.uppercase() },
                    file = file
                )
            }
            .sortedBy { it.name.lowercase() }

    /**
     * Import [uri] under [name], normalized to page geometry.
     * Returns the saved entry, or null if the source could not be decoded.
     * Oversized sources are decoded with an inSampleSize so a large photo
     * never lands in the heap at full size just to be resized down.
     */
    fun import(context: Context, uri: Uri, name: String): Entry? = runCatching {
        val resolver = context.contentResolver
        // Decode bounds only first to choose a sane sample size.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds only opts is filled and no pixels are allocated. A null stream
        // throws, which runCatching turns into null.
        resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, opts) }
        // Undecodable sources leave the bounds non-positive.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return@runCatching null
        var sample = 1
        // Halve only while both halved sides still cover the page, so the decode never drops below
        // page size. Example: 5616x7488 gives sample 4, decoding at 1404x1872.
        while (opts.outWidth / (sample * 2) >= PAGE_W && opts.outHeight / (sample * 2) >= PAGE_H) {
            sample *= 2
        }
        // A second stream is needed because the bounds pass consumed the first.
        val bmp = resolver.openInputStream(uri)!!.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return@runCatching null

        // Fit (contain) into the page, centered, on a white canvas.
        val out = Bitmap.createBitmap(PAGE_W, PAGE_H, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out).apply { drawColor(Color.WHITE) }
        // Example: 2000x1000 scales by 0.702 to 1404x702, leaving 585 px of white above and below.
        val scale = minOf(PAGE_W.toFloat() / bmp.width, PAGE_H.toFloat() / bmp.height)
        val w = bmp.width * scale
        val h = bmp.height * scale
        canvas.drawBitmap(
            bmp,
            null,
            RectF((PAGE_W - w) / 2f, (PAGE_H - h) / 2f, (PAGE_W + w) / 2f, (PAGE_H + h) / 2f),
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
        bmp.recycle()

        // Example: "My Page!" becomes "my-page"; a name with no letters or digits becomes
        // "template".
        val slug = name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifBlank { "template" }
        var file = File(dir(context), "$slug.png")
        var n = 2
        // Never overwrite: "x.png" taken means "x-2.png", then "x-3.png".
        while (file.exists()) {
            file = File(dir(context), "$slug-${n++}.png")
        }
        FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out.recycle()
        // Drop the retained bitmap so the next draw decodes from disk.
        cached = null
        Entry(PREFIX + file.nameWithoutExtension, name, file)
    }.onFailure { Timber.w(it, "template import failed") }.getOrNull()

    fun delete(context: Context, id: String) {
        file(context, id)?.delete()
        if (cached?.first == id) cached = null
    }

    private fun file(context: Context, id: String): File? {
        if (!id.startsWith(PREFIX)) return null
        val slug = id.removePrefix(PREFIX)
        if (slug.contains('/') || slug.contains("..")) return null  // path traversal guard
        return File(dir(context), "$slug.png").takeIf { it.exists() }
    }

    // One-entry cache: at most one decoded template bitmap is retained.
    @Volatile private var cached: Pair<String, Bitmap>? = null

    fun draw(context: Context, canvas: Canvas, id: String): Boolean {
        val bmp = cached?.takeIf { it.first == id }?.second ?: run {
            val file = file(context, id) ?: return false
            val decoded = runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
                ?: return false
            cached = id to decoded
            decoded
        }
        canvas.drawColor(Color.WHITE)
        // Imported files are already page-sized, so this draws at scale 1.
        canvas.drawBitmap(bmp, null, Rect(0, 0, PAGE_W, PAGE_H), Paint(Paint.FILTER_BITMAP_FLAG))
        return true
    }
}
