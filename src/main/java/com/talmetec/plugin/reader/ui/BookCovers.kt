package com.talmetec.plugin.reader.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.text.TextPaint
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Extracts a cover thumbnail from a book file, caches it as PNG in
 * cacheDir/covers/, and falls back to a drawn placeholder showing the book
 * title when nothing is embedded:
 *
 *  • PDF  — first page rendered via PdfRenderer from the materialised file.
 *  • CBZ  — first image entry (filename-sorted), via the seekable central
 *           directory first, then a capped stream scan.
 *  • EPUB — first image whose path contains "cover", then the cover declared
 *           in the OPF manifest, then the largest image in the archive.
 *  • anything else — drawn title placeholder.
 *
 * Placeholders are cached for a day (DRAWN_TTL_MS). Decode is sample-scaled
 * (inSampleSize) so a large cover is not loaded at full resolution.
 */
object BookCovers {

    private const val W = 320
    private const val H = 460

    /** Number of zip entries fromZip scans before giving up. */
    private const val MAX_ENTRIES_SCANNED = 40

    /** TTL for placeholder (drawn) cache entries. */
    private const val DRAWN_TTL_MS = 24L * 60 * 60 * 1000

    // Cache-generation prefix of cover file names; its marker file's absence
    // clears files of other generations.
    private const val GEN = "g2-"

    private fun cacheDir(context: Context): File {
        val dir = File(context.cacheDir, "covers").apply { mkdirs() }
        // Drop stale generations' cache files.
        File(dir, GEN).takeIf { !it.exists() }?.let { marker ->
            dir.listFiles()?.forEach {
                if (!it.name.startsWith(GEN) && !it.name.startsWith(".")) it.delete()
            }
            runCatching { marker.createNewFile() }
        }
        return dir
    }

    private fun cacheFile(context: Context, entry: BookshelfSource.Entry): File =
        File(cacheDir(context), "$GEN${entry.sizeBytes}-${entry.name.replace('/', '_')}.png")

    private fun drawnCacheFile(context: Context, entry: BookshelfSource.Entry): File =
        File(cacheDir(context), "$GEN${entry.sizeBytes}-${entry.name.replace('/', '_')}.drawn.png")

    /**
     * Returns the cover for [entry]. Cache-first; falls back to extraction
     * and finally to a drawn-title placeholder PNG. Never null.
     */
    fun cover(context: Context, entry: BookshelfSource.Entry): Bitmap {
        val cached = cacheFile(context, entry)
        // A cache file still being written by another cover load reads as a miss.
        if (cached.exists()) {
            runCatching { BitmapFactory.decodeFile(cached.absolutePath) }.getOrNull()?.let { return it }
        }
        // Drawn-title placeholder cache, honoured until it is older than the TTL.
        val drawnCached = drawnCacheFile(context, entry)
        if (drawnCached.exists() &&
            System.currentTimeMillis() - drawnCached.lastModified() < DRAWN_TTL_MS
        ) {
            runCatching { BitmapFactory.decodeFile(drawnCached.absolutePath) }.getOrNull()?.let { return it }
        }
        // Extraction failures degrade to the placeholder below.
        val extracted = runCatching { extract(context, entry) }
            .onFailure { Timber.w(it, "cover: extract failed for %s", entry.name) }
            .getOrNull()
        extracted?.let { bitmap ->
            runCatching {
                cached.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
            }
            runCatching { drawnCached.delete() }  // real cover supersedes placeholder
            return bitmap
        }
        // No usable embedded image — a drawn title page, cached on first draw.
        return drawn(entry).also { b ->
            runCatching {
                drawnCached.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 90, it) }
            }
        }
    }

    /** Cheap "already warmed?" check — the drawn placeholder counts as warmed too. */
    fun isCached(context: Context, entry: BookshelfSource.Entry): Boolean =
        cacheFile(context, entry).exists() || drawnCacheFile(context, entry).exists()

    private fun extract(context: Context, entry: BookshelfSource.Entry): Bitmap? = when (entry.extension) {
        "pdf" -> firstPdfPage(context, entry)
        "cbz" -> firstImageInZip(context, entry)
        "epub" -> fromZip(context, entry, MAX_ENTRIES_SCANNED) {
            val p = it.lowercase()
            p.contains("cover") && isImagePath(p)
        } ?: epubDeclaredCover(context, entry) ?: largestImage(context, entry)
        // Anything else: no embedded cover — the placeholder is the cover.
        else -> null
    }

    /** Renders the first page of a PDF as the cover via PdfRenderer. Best-effort:
     *  any failure yields null and thus the drawn-title placeholder. */
    private fun firstPdfPage(context: Context, entry: BookshelfSource.Entry): Bitmap? {
        val file = BookshelfSource.materialise(context, entry) ?: return null
        return runCatching {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                PdfRenderer(pfd).use { renderer ->
                    if (renderer.pageCount < 1) return@use null
                    val page = renderer.openPage(0)
                    try {
                        // Render near the final W×H up front, then fit() scales+centres
                        // onto the cover canvas.
                        val scale = minOf(
                            W.toFloat() / page.width.coerceAtLeast(1),
                            H.toFloat() / page.height.coerceAtLeast(1),
                        )
                        val bmp = Bitmap.createBitmap(
                            (page.width * scale).toInt().coerceAtLeast(1),
                            (page.height * scale).toInt().coerceAtLeast(1),
                            Bitmap.Config.ARGB_8888,
                        )
                        // White backdrop for pages with transparent areas.
                        bmp.eraseColor(Color.WHITE)
                        page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        fit(bmp)
                    } finally {
                        page.close()
                    }
                }
            }
        }.getOrNull()
    }

    /** Heuristic: is the given entry path an image we can decode? */
    private fun isImagePath(p: String) =
        p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".webp") || p.endsWith(".gif")

    /** Used for CBZ where the cover is the first alphabetically-sorted
     *  image page. */
    private fun firstImageInZip(context: Context, entry: BookshelfSource.Entry): Bitmap? {
        // Seekable pass first; the stream scan below is the fallback.
        seekableCover(context, entry)?.let { return it }
        // Two-pass: enumerate matching names, sort, then locate that entry.
        val names = runCatching {
            openStream(context, entry)?.use { input ->
                ZipInputStream(input.buffered()).use { zin ->
                    val matches = mutableListOf<String>()
                    var i = 0
                    var ze = zin.nextEntry
                    while (ze != null && i < 400) {
                        if (!ze.isDirectory && isImagePath(ze.name.lowercase())) matches.add(ze.name)
                        ze = zin.nextEntry
                        i++
                    }
                    matches
                }
            }
        }.getOrNull().orEmpty()
        val chosen = names.sortedWith(String.CASE_INSENSITIVE_ORDER).firstOrNull() ?: return null
        return fromZip(context, entry, maxScanned = 400) { it == chosen }
    }

    /**
     * EPUB cover declared in the OPF manifest, read through the seekable
     * channel: META-INF/container.xml → OPF → item with
     * properties="cover-image" or the id named by meta name="cover". A
     * non-image item is treated as an XHTML wrapper whose first
     * src/xlink:href points at the picture.
     */
    private fun epubDeclaredCover(context: Context, entry: BookshelfSource.Entry): Bitmap? =
        runCatching {
            openChannel(context, entry)?.use { chan ->
                val channel = chan.channel
                val dir = ZipDirectory.read(channel)
                val container = entryText(dir, channel, "META-INF/container.xml") ?: return@use null
                val opfPath = Regex("full-path=\"([^\"]+)\"").find(container)?.groupValues?.get(1)
                    ?: return@use null
                val opf = entryText(dir, channel, opfPath) ?: return@use null
                val opfDir = opfPath.substringBeforeLast('/', "")

                // cover id from EPUB2 <meta name="cover" .../> in either attribute order
                val coverId = Regex("<meta\\b[^>]*name=\"cover\"[^>]*content=\"([^\"]+)\"", RegexOption.IGNORE_CASE)
                    .find(opf)?.groupValues?.get(1)
                    ?: Regex("<meta\\b[^>]*content=\"([^\"]+)\"[^>]*name=\"cover\"", RegexOption.IGNORE_CASE)
                        .find(opf)?.groupValues?.get(1)
                val hrefRaw = epubDeclaredCoverHref(opf, "properties=\"[^\"]*cover-image[^\"]*\"")
                    ?: (coverId?.let { epubDeclaredCoverHref(opf, "${Regex.escape(it)}\"") })
                    ?: return@use null

                val href = URLDecoder.decode(hrefRaw.replace("+", "%2B"), "UTF-8")
                // Collapse "." / ".." segments of the zip-relative path.
                val coverPath = (if (opfDir.isBlank()) href else "$opfDir/$href")
                    .split(*charArrayOf('/'))
                    .fold(mutableListOf<String>()) { out, part ->
                        when (part) {
                            "", "." -> {}
                            ".." -> if (out.isNotEmpty()) out.removeAt(out.size - 1)
                            else -> out.add(part)
                        }
                        out
                    }
                    .joinToString("/")
                val member = dir.firstOrNull { it.name == coverPath } ?: return@use null

                // An item href may point at an XHTML wrapper whose <img>
                // src is the real picture — resolve one indirection.
                if (!isImagePath(coverPath.lowercase())) {
                    val xhtml = String(ZipDirectory.bytes(channel, member) ?: return@use null, Charsets.UTF_8)
                    val src = Regex("(?:src|xlink:href)=\"([^\"]+)\"").find(xhtml)?.groupValues?.get(1)
                        ?: return@use null
                    val wrapDir = coverPath.substringBeforeLast('/', "")
                    val imgPath = (if (wrapDir.isBlank()) src else "$wrapDir/$src")
                        .split(*charArrayOf('/'))
                        .fold(mutableListOf<String>()) { out, part ->
                            when (part) {
                                "", "." -> {}
                                ".." -> if (out.isNotEmpty()) out.removeAt(out.size - 1)
                                else -> out.add(part)
                            }
                            out
                        }
                        .joinToString("/")
                    val imgMember = dir.firstOrNull { it.name == imgPath } ?: return@use null
                    val bytes = ZipDirectory.bytes(channel, imgMember) ?: return@use null
                    val decoded = decodeSampled(bytes) ?: return@use null
                    val fitted = fit(decoded)
                    if (fitted !== decoded) decoded.recycle()
                    return@use fitted
                }
                val bytes = ZipDirectory.bytes(channel, member) ?: return@use null
                val decoded = decodeSampled(bytes) ?: return@use null
                val fitted = fit(decoded)
                if (fitted !== decoded) decoded.recycle()
                fitted
            }
        }
            .onFailure { Timber.w(it, "cover: OPF pass failed for %s", entry.name) }
            .getOrNull()

    private fun entryText(members: List<ZipDirectory.Member>, ch: FileChannel, name: String): String? {
        val member = members.firstOrNull { it.name == name } ?: return null
        return String(ZipDirectory.bytes(ch, member) ?: return null, Charsets.UTF_8)
    }

    private fun epubDeclaredCoverHref(opf: String, itemAttr: String): String? {
        val tag = Regex("<item\\b[^>]*$itemAttr", RegexOption.IGNORE_CASE).find(opf)?.value ?: return null
        return Regex("href=\"([^\"]+)\"").find(tag)?.groupValues?.get(1)
    }

    /** Last EPUB cover pass: the image entry with the largest declared
     *  uncompressed size, read through the seekable channel. */
    private fun largestImage(context: Context, entry: BookshelfSource.Entry): Bitmap? =
        runCatching {
            openChannel(context, entry)?.use { chan ->
                val channel = chan.channel
                val pick = ZipDirectory.read(channel)
                    .filter { !it.name.endsWith("/") && isImagePath(it.name.lowercase()) }
                    .maxByOrNull { it.usize }
                    ?: return@use null
                val bytes = ZipDirectory.bytes(channel, pick) ?: return@use null
                val decoded = decodeSampled(bytes) ?: return@use null
                val fitted = fit(decoded)
                if (fitted !== decoded) decoded.recycle()
                fitted
            }
        }
            .onFailure { Timber.w(it, "cover: largest-image pass failed for %s", entry.name) }
            .getOrNull()

    /**
     * First image of a CBZ via the seekable central directory — no full-archive
     * copy. Picks the filename-smallest image (case-insensitive) and extracts
     * only that member. Null on failure, so the caller falls back to the
     * stream scan.
     */
    private fun seekableCover(context: Context, entry: BookshelfSource.Entry): Bitmap? =
        runCatching {
            openChannel(context, entry)?.use { chan ->
                val channel = chan.channel
                val pick = ZipDirectory.read(channel)
                    .filter { !it.name.endsWith("/") && isImagePath(it.name.lowercase()) }
                    .minWithOrNull(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                    .let { it ?: return@use null }
                val bytes = ZipDirectory.bytes(channel, pick) ?: return@use null
                val decoded = decodeSampled(bytes) ?: return@use null
                val fitted = fit(decoded)
                if (fitted !== decoded) decoded.recycle()
                fitted
            }
        }
            .onFailure { Timber.w(it, "cover: seekable zip failed for %s", entry.name) }
            .getOrNull()

    /** An opened seekable channel plus everything that must close with it. */
    private class Chan(val channel: FileChannel, private val closeables: List<AutoCloseable>) : AutoCloseable {
        override fun close() = closeables.forEach { runCatching { it.close() } }
    }

    /**
     * Opens a seekable channel: a File-backed entry uses its FileChannel; a
     * URI-backed entry goes through a ParcelFileDescriptor. Null = no
     * seekable backing could be opened.
     */
    private fun openChannel(context: Context, entry: BookshelfSource.Entry): Chan? {
        entry.file?.let { f ->
            val fis = runCatching { FileInputStream(f) }.getOrNull() ?: return null
            return Chan(fis.channel, listOf(fis))
        }
        val uri = entry.uri ?: return null
        val pfd = runCatching {
            context.contentResolver.openFileDescriptor(uri, "r")
        }.getOrNull() ?: return null
        val fis = FileInputStream(pfd.fileDescriptor)
        val ch = fis.channel
        // A descriptor without a positive size is treated as not seekable.
        if (runCatching { ch.size() }.getOrDefault(0L) <= 0L) {
            runCatching { fis.close() }
            runCatching { pfd.close() }
            return null
        }
        return Chan(ch, listOf(fis, pfd))
    }

    /**
     * Scans zip entries until [wanted] matches, decodes the entry bytes via
     * inSampleSize-scaled decode, fit()s into the cover canvas. Stops after
     * [maxScanned] total entries so we don't decompress the entire archive.
     */
    private fun fromZip(
        context: Context,
        entry: BookshelfSource.Entry,
        maxScanned: Int,
        wanted: (String) -> Boolean,
    ): Bitmap? {
        val input = openStream(context, entry) ?: return null
        return input.use { raw ->
            ZipInputStream((raw as? BufferedInputStream ?: BufferedInputStream(raw))).use { zin ->
                var scanned = 0
                var ze = zin.nextEntry
                while (ze != null) {
                    if (!ze.isDirectory && wanted(ze.name)) {
                        val bytes = readCapped(zin, 64L * 1024 * 1024)
                        val raw = bytes?.let { decodeSampled(it) }
                        if (raw != null) {
                            val fit = fit(raw)
                            if (raw !== fit) raw.recycle()
                            return@use fit
                        }
                    }
                    if (++scanned > maxScanned) return@use null
                    ze = zin.nextEntry
                }
                null
            }
        }
    }

    /**
     * inSampleSize-scaled decode: the image is read at the largest
     * power-of-two reduction that still covers the W×H canvas instead of at
     * full resolution. Null when the bounds are unreadable or the decode fails.
     */
    private fun decodeSampled(bytes: ByteArray): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= W && bounds.outHeight / (sample * 2) >= H) sample *= 2
        val opts = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.RGB_565   // covers are opaque; half the heap
        }
        return runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts) }.getOrNull()
    }

    /** Reads [input] to its end; null when it yields more than [limit] bytes. */
    private fun readCapped(input: InputStream, limit: Long): ByteArray? {
        val out = java.io.ByteArrayOutputStream()
        val buf = ByteArray(8192)
        var total = 0L
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            total += n
            if (total > limit) return null
            out.write(buf, 0, n)
        }
        return out.toByteArray()
    }

    private fun openStream(context: Context, entry: BookshelfSource.Entry): InputStream? {
        entry.file?.let { return runCatching { FileInputStream(it) }.getOrNull() }
        entry.uri?.let { return runCatching { context.contentResolver.openInputStream(it) }.getOrNull() }
        return null
    }

    private fun fit(src: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(W, H, Bitmap.Config.RGB_565)
        val canvas = android.graphics.Canvas(out).apply { drawColor(Color.WHITE) }
        val ratio = minOf(W.toFloat() / src.width, H.toFloat() / src.height)
        val w = src.width * ratio; val h = src.height * ratio
        val rect = android.graphics.RectF((W - w) / 2, (H - h) / 2, (W + w) / 2, (H + h) / 2)
        canvas.drawBitmap(src, null, rect, null)
        return out
    }

    /**
     * Minimal EOCD/central-directory reader for the seekable cover path:
     * member names, methods, sizes and local-header offsets straight from the
     * tail, and on-demand member extraction via positional channel reads.
     */
    private object ZipDirectory {

        class Member(
            val name: String,
            val method: Int,
            val csize: Long,
            val usize: Long,
            val localOffset: Long,
        )

        private fun readFully(ch: FileChannel, pos: Long, len: Int): ByteBuffer {
            val b = ByteBuffer.allocate(len).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            var p = pos
            while (b.hasRemaining()) {
                val n = ch.read(b, p)
                if (n < 0) break
                p += n
            }
            b.flip()
            return b
        }

        fun read(ch: FileChannel): List<Member> {
            val size = ch.size()
            if (size < 22) return emptyList()
            // EOCD lives in the last 22 bytes + up to a 64 KiB comment.
            val tailLen = minOf(size, 65557L).toInt()
            val tail = readFully(ch, size - tailLen, tailLen)
            var eocd = -1
            for (i in tailLen - 22 downTo 0) {
                if (tail.getInt(i) == 0x06054b50) { eocd = i; break }
            }
            if (eocd < 0) return emptyList()
            val count = tail.getShort(eocd + 10).toInt() and 0xFFFF
            val cdSize = tail.getInt(eocd + 12).toLong() and 0xFFFFFFFFL
            val cdOffset = tail.getInt(eocd + 16).toLong() and 0xFFFFFFFFL
            if (count == 0xFFFF || cdOffset == 0xFFFFFFFFL) return emptyList() // Zip64: skip
            val cd = readFully(ch, cdOffset, cdSize.toInt())
            val members = ArrayList<Member>(count)
            var p = 0
            repeat(count) {
                if (p + 46 > cd.limit() || cd.getInt(p) != 0x02014b50) return members
                val method = cd.getShort(p + 10).toInt() and 0xFFFF
                val csz = cd.getInt(p + 20).toLong() and 0xFFFFFFFFL
                val usz = cd.getInt(p + 24).toLong() and 0xFFFFFFFFL
                val nameLen = cd.getShort(p + 28).toInt() and 0xFFFF
                val extraLen = cd.getShort(p + 30).toInt() and 0xFFFF
                val commentLen = cd.getShort(p + 32).toInt() and 0xFFFF
                val localOff = cd.getInt(p + 42).toLong() and 0xFFFFFFFFL
                val nameBytes = ByteArray(nameLen)
                cd.position(p + 46)
                cd.get(nameBytes)
                cd.position(0)
                members.add(Member(String(nameBytes, Charsets.UTF_8), method, csz, usz, localOff))
                p += 46 + nameLen + extraLen + commentLen
            }
            return members
        }

        /** Extracts one member's bytes (stored or deflate); null on
         *  unsupported method / oversized / corrupt data. */
        fun bytes(ch: FileChannel, m: Member): ByteArray? {
            if (m.method != 0 && m.method != ZipEntry.DEFLATED) return null
            if (m.csize > 64L * 1024 * 1024 || m.usize > 64L * 1024 * 1024) return null
            val lh = readFully(ch, m.localOffset, 30)
            if (lh.limit() < 30 || lh.getInt(0) != 0x04034b50) return null // PK\03\04
            val nameLen = lh.getShort(26).toInt() and 0xFFFF
            val extraLen = lh.getShort(28).toInt() and 0xFFFF
            val data = readFully(ch, m.localOffset + 30 + nameLen + extraLen, m.csize.toInt())
            val raw = ByteArray(data.limit()).also { data.get(it) }
            if (m.method == 0) return raw
            val inflater = java.util.zip.Inflater(true)
            return try {
                inflater.setInput(raw)
                val out = ByteArray(m.usize.toInt())
                var got = 0
                while (got < out.size && !inflater.finished()) {
                    val n = inflater.inflate(out, got, out.size - got)
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                    got += n
                }
                if (got == out.size) out else out.copyOf(got)
            } finally {
                inflater.end()
            }
        }
    }

    /**
     * Drawn title placeholder: white 320×460 canvas, 4px border, a spine
     * rule, the wrapped title (max 7 lines), and the upper-cased format near
     * the bottom. Same canvas size as real covers.
     */
    private fun drawn(entry: BookshelfSource.Entry): Bitmap {
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.RGB_565)
        val canvas = android.graphics.Canvas(bmp).apply { drawColor(Color.WHITE) }
        val stroke = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            style = android.graphics.Paint.Style.STROKE; strokeWidth = 4f; color = Color.BLACK
        }
        canvas.drawRect(4f, 4f, W - 4f, H - 4f, stroke)
        canvas.drawLine(28f, 8f, 28f, H - 8f, stroke)
        val text = TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK; textSize = 30f
        }
        var y = 90f
        wrap(entry.title, text, W - 70f, maxLines = 7).forEach { line ->
            canvas.drawText(line, 46f, y, text); y += 38f
        }
        val label = entry.extension.uppercase()
        if (label.isNotBlank()) {
            val fmt = TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.DKGRAY; textSize = 22f
            }
            canvas.drawText(label, 46f, H - 34f, fmt)
        }
        return bmp
    }

    private fun wrap(text: String, paint: TextPaint, width: Float, maxLines: Int): List<String> {
        val words = Regex("\\s+").split(text.trim(), 0).filter { it.isNotEmpty() }
        val lines = mutableListOf<String>()
        var line = StringBuilder()
        for (w in words) {
            val candidate = if (line.isEmpty()) w else "$line $w"
            if (paint.measureText(candidate) <= width) { line = StringBuilder(candidate); continue }
            if (line.isNotEmpty()) lines.add(line.toString())
            line = StringBuilder(w)
            if (lines.size == maxLines) return lines
        }
        if (line.isNotEmpty() && lines.size < maxLines) lines.add(line.toString())
        return lines
    }
}
