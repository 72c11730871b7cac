package com.talmetec.plugin.reader.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import org.json.JSONArray
import org.json.JSONObject
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import timber.log.Timber
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Per-page speech-balloon index for comic books (CBZ only): a TFLite balloon detector
 *  (`yolo_seeneva.tflite` from the app assets) with an ML Kit text-block fallback for pages where it
 *  finds nothing. Results are normalized [x, y, w, h] boxes per page, cached as JSON under
 *  filesDir/balloon-index/<md5>.json and resumable across sessions. */
object BalloonIndex {

    private const val MODEL_ASSET = "yolo_seeneva.tflite"
    const val VERSION = 2
    const val IN_W = 480
    const val IN_H = 736
    // Minimum detection score for a balloon box.
    const val PROB_MIN = 0.7f
    const val BALLOON_CLASS = 0

    private val EXTS = listOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".svg", ".jxl", ".avif")

    // bookKey → in-flight pass; the most recently attached reader's callbacks receive its results.
    private class Pass(
        var onReady: (json: String, pages: Int, balloons: Int, done: Boolean) -> Unit,
        var onFail: ((String) -> Unit)?,
    ) {
        @Volatile var latest: String? = null
        @Volatile var progress: Progress = Progress(0, 0)
        // Worker thread, kept so boost() can raise its priority.
        @Volatile var thread: Thread? = null
    }

    /** Progress of an in-flight pass: pages detected so far of the book's total (both 0 before the
     *  archive is scanned). */
    data class Progress(val done: Int, val total: Int)

    private val passes = ConcurrentHashMap<String, Pass>()

    /** Detach the callbacks of a still-running pass. The pass keeps indexing; its callbacks are
     *  no-ops until someone attaches anew. */
    fun detach(bookKey: String) {
        /**
         * The pass stays in the map, so isIndexing still reports it.
         */
        passes[bookKey]?.let { it.onReady = { _, _, _, _ -> }; it.onFail = null }
    }

    private fun dir(ctx: Context) = File(ctx.filesDir, "balloon-index").apply { mkdirs() }

    private fun cacheFile(ctx: Context, bookKey: String): File {
        val md5 = MessageDigest.getInstance("MD5")
        // Hashing gives a fixed 32-hex-char file name whatever characters the book key holds.
        val id = md5.digest(bookKey.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        return File(dir(ctx), "$id.json")
    }

    /** The finished (done:true) index, or null. */
    fun cached(ctx: Context, bookKey: String): String? =
        partial(ctx, bookKey)?.takeIf { runCatching { JSONObject(it).optBoolean("done") }.getOrDefault(false) }

    /** Any cached payload with ≥1 page (finished OR resumable partial), or null. */
    fun partial(ctx: Context, bookKey: String): String? = runCatching {
        val f = cacheFile(ctx, bookKey); if (!f.exists()) return null
        val root = JSONObject(f.readText())
        // A payload from another VERSION counts as absent, so the book is indexed again.
        if (root.optInt("v") != VERSION) return null
        if ((root.optJSONObject("pages")?.length() ?: 0) == 0) return null
        root.toString()
    }.getOrNull()

    fun isIndexing(bookKey: String) = passes.containsKey(bookKey)

    /** Live progress of the in-flight pass, or null when nothing is indexing. */
    fun progress(bookKey: String): Progress? = passes[bookKey]?.progress

    /** Raise the priority of the in-flight pass's worker thread. */
    fun boost(bookKey: String) {
        // Thread.setPriority can throw, and a missing pass is a no-op.
        runCatching { passes[bookKey]?.thread?.priority = Thread.NORM_PRIORITY + 1 }
    }

    /** Balloons on [page], or null if that page hasn't been detected (yet). */
    fun pageBalloons(json: String?, page: Int): Int? {
        if (json == null || page < 0) return null
        // Null means the page isn't indexed. 0 means it was indexed with no balloons.
        return runCatching { JSONObject(json).optJSONObject("pages")?.optJSONArray(page.toString())?.length() }.getOrNull()
    }

    /** Kick off (or reuse) the pass for [bookKey]. [openStream] opens the CBZ and may be called
     *  several times; [startAt] is the current reading page, read when the worker starts — forward
     *  sweep first. [onFail] carries a human-facing reason; [onReady] fires with every partial and
     *  the final index. */
    fun ensure(
        ctx: Context, bookKey: String, isCbz: Boolean,
        openStream: () -> InputStream?,
        startAt: () -> Int = { 0 },
        // Start the worker at a raised priority (and boost an already running pass).
        urgent: Boolean = false,
        onFail: ((String) -> Unit)? = null,
        onReady: (json: String, pages: Int, balloons: Int, done: Boolean) -> Unit,
    ) {
        // One pass per book. A second caller takes over the callbacks instead of starting another
        // worker.
        passes[bookKey]?.let { p ->
            p.onReady = onReady; p.onFail = onFail                    // re-attach the newest reader
            if (urgent) boost(bookKey)                                // promote the running pass now
            // Replays the newest partial (done=false) so the new reader needn't wait for the next
            // page.
            p.latest?.let { val (n, b) = tally(it); onReady(it, n, b, false) }
            return
        }
        val seed = partial(ctx, bookKey)
        if (seed != null) {
            val (n, b) = tally(seed); onReady(seed, n, b, false)
            // A finished cache ends here without starting a worker.
            if (JSONObject(seed).optBoolean("done")) return
        }
        // Reached only after any cached partial has been delivered.
        if (!isCbz) { onFail?.invoke("CBR archives can't be indexed yet"); return }
        val pass = Pass(onReady, onFail)
        // putIfAbsent decides the race. The loser returns, keeping the already registered
        // callbacks.
        if (passes.putIfAbsent(bookKey, pass) != null) return   // another caller started the pass first
        // A reader re-attaching before the next page sees the resumed partial.
        pass.latest = seed
        val resume = seed?.let { runCatching { JSONObject(it) }.getOrNull() }
        Thread {
            try {
                index(ctx, openStream, startAt, resume, { d, t -> pass.progress = Progress(d, t) }) { json ->
                    pass.latest = json
                    // A failed partial write is ignored and indexing continues. Only the final
                    // write can fail the pass.
                    runCatching { cacheFile(ctx, bookKey).writeText(json) }
                    val (n, b) = tally(json); pass.onReady(json, n, b, false)
                }?.let { json ->
                    cacheFile(ctx, bookKey).writeText(json)
                    pass.latest = json
                    val (n, b) = tally(json); pass.onReady(json, n, b, true)
                } ?: pass.onFail?.invoke("couldn't read the book's pages")
            } catch (t: Throwable) {
                Timber.w(t, "balloon indexing failed")
                // The message is cut to 60 characters for display.
                pass.onFail?.invoke(t.javaClass.simpleName + (t.message?.let { ": ${it.take(60)}" } ?: ""))
            } finally {
                // Removed on success and on failure alike, so the next ensure starts from the
                // cache.
                passes.remove(bookKey)
            }
        }.apply { isDaemon = true; priority = if (urgent) Thread.NORM_PRIORITY + 1 else Thread.NORM_PRIORITY - 1; pass.thread = this }.start()
    }

    // pages + balloon count from an index blob (0,0 when it can't be parsed).
    private fun tally(json: String): Pair<Int, Int> = runCatching {
        val root = JSONObject(json)
        Pair(root.optJSONObject("pages")?.length() ?: 0, root.optInt("count"))
    }.getOrDefault(0 to 0)

    /** Spine order: image entries (by extension, directories excluded) sorted by ZIP path → page index. */
    internal fun spineOrder(names: List<String>): Map<String, Int> =
        names.filter { n -> !n.endsWith("/") && EXTS.any { n.endsWith(it, ignoreCase = true) } }
            .sorted().withIndex().associate { (i, n) -> n to i }

    /** Detection order: suffix [startAt, total) then wrap [0, startAt), minus [skip] — forward sweep
     *  from the reading page first; empty when nothing remains. */
    internal fun detectionOrder(total: Int, startAt: Int, skip: Set<Int>): List<Int> {
        if (total <= 0) return emptyList()
        // Example: total 10, startAt 7, skip {8} gives [7, 9, 0, 1, …, 6].
        val s = startAt.coerceIn(0, total - 1)
        return ((s until total) + (0 until s)).filter { it !in skip }
    }

    /** Stream the CBZ resumably: per page decode → detect → collect; a partial is pushed for each of
     *  the first 3 new pages, then every 4th. Returns the final (done=true) payload, or null if the
     *  stream couldn't be opened or no page was indexed. */
    private fun index(
        ctx: Context, openStream: () -> InputStream?, startAtNow: () -> Int, resume: JSONObject?,
        onProgress: ((done: Int, total: Int) -> Unit)? = null,
        onPartial: ((String) -> Unit)? = null,
    ): String? {
        // Spine = every image entry, sorted by ZIP path.
        val zipNames = ArrayList<String>(); var entryCount = 0
        // This first read counts every non-directory entry, images or not; that count is the
        // "files" resume guard.
        openStream()?.buffered()?.let { buf ->
            ZipInputStream(buf).use { z ->
                while (true) { val e: ZipEntry = z.nextEntry ?: break; if (!e.isDirectory) { entryCount++; zipNames.add(e.name) }; z.closeEntry() }
            }
        } ?: return null
        val fileToSpine = spineOrder(zipNames)
        if (fileToSpine.isEmpty()) return null
        val total = fileToSpine.size

        // Resume only when the archive hasn't changed shape (file-count guard): pages already detected
        // are carried over.
        val pages = JSONObject(); var balloons = 0; var failed = 0
        val already = mutableSetOf<Int>()
        // Pages carry over only when the non-directory entry count matches the cached "files".
        // Otherwise every page is detected again and "failed" restarts at 0.
        resume?.takeIf { it.optInt("files", -1) == entryCount }?.let { r ->
            r.optJSONObject("pages")?.let { rp ->
                rp.keys().forEach { k -> val i = k.toIntOrNull() ?: return@forEach
                    if (i in 0 until total) rp.optJSONArray(k)?.let { pages.put(k, it); already.add(i); balloons += it.length() } }
                failed = r.optInt("failed", 0)
            }
        }

        // Detection order: forward sweep from the current page, then wrap to the start (see
        // detectionOrder). Resumed entries are skipped.
        val startAt = startAtNow()
        val order = detectionOrder(total, startAt, already)
        // Every page already resumed: finish without loading the model.
        if (order.isEmpty()) return encode(true, balloons, failed, pages, entryCount) // nothing left
        val start = startAt.coerceIn(0, total - 1)
        val sweeps = listOf<(Int) -> Boolean>({ it >= start }, { it < start }) // [start..end], then [0..start)

        // Progress starts from resumed pages, so a resumed book doesn't restart at 0.
        var todoDone = already.size; var newThisSession = 0; var sincePartial = 0
        onProgress?.invoke(todoDone, total)
        val det = Detector(ctx)
        try {
            // Each sweep reopens the stream and scans entries in archive order. Pages from start
            // to the end are therefore detected before the wrap to [0, start).
            for (inSweep in sweeps) {
                if (order.none(inSweep)) continue // nothing left in this sweep
                // Zip entries stream in path order, so each sweep reads the archive from the start.
                val remaining = order.count(inSweep)
                var consumed = 0
                val stream = openStream() ?: return null
                ZipInputStream(stream.buffered()).use { z ->
                    while (consumed < remaining) {
                        val entry: ZipEntry = z.nextEntry ?: break
                        val idx = fileToSpine[entry.name]
                        // A repeated entry name maps to an index already in the set, so only its
                        // first copy is detected.
                        if (idx == null || idx in already || !inSweep(idx)) { z.closeEntry(); continue }
                        val bytes = z.readBytes()
                        // A page whose detection throws is still stored, as an empty array, so a
                        // resume won't retry it; only "failed" records it.
                        val r = runCatching { detectBalloons(det, bytes) }
                        r.exceptionOrNull()?.let { failed++; Timber.w(it, "balloon detect failed on ${entry.name}") }
                        val arr = r.getOrNull() ?: JSONArray()
                        balloons += arr.length()
                        pages.put(idx.toString(), arr); already.add(idx)
                        consumed++; todoDone++; newThisSession++
                        onProgress?.invoke(todoDone, total)
                        // Partials for each of the first 3 new pages, then every 4th page;
                        // each partial re-serialises the growing JSON.
                        val shouldEmit = onPartial != null && (newThisSession <= 3 || (++sincePartial >= 4))
                        // No partial for the last page, since the final done=true payload follows
                        // at once.
                        if (shouldEmit && todoDone < total) { sincePartial = 0; onPartial?.invoke(encode(false, balloons, failed, pages, entryCount)) }
                    }
                }
            }
        } finally { det.close() }
        // Null lets the caller report that no page could be read.
        if (pages.length() == 0) return null
        return encode(true, balloons, failed, pages, entryCount)
    }

    private fun encode(done: Boolean, balloons: Int, failed: Int, pages: JSONObject, files: Int): String =
        JSONObject().put("v", VERSION).put("done", done).put("count", balloons).put("failed", failed)
            .put("files", files).put("pages", pages).toString()

    // Decode budget: the sample size doubles while the long edge would stay at least this large.
    private const val MAX_DECODE_DIM = 1024

    // Decode the page downsampled and run the detector; fall back to text blocks when it finds nothing.
    private fun detectBalloons(det: Detector, imgBytes: ByteArray): JSONArray {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size, bounds)
        // An undecodable page gives an empty array, not an exception, so it isn't counted as
        // failed.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return JSONArray()
        var sample = 1
        // Halve while the halved long edge stays ≥ 1024. Example: a 4000 px edge gives sample 2
        // (decoded 2000 px). Edges under 2048 decode at full size.
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_DECODE_DIM) sample *= 2
        val bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size,
            BitmapFactory.Options().apply { inSampleSize = sample }) ?: return JSONArray()
        try {
            val boxes = det.run(bmp)
            return if (boxes.length() > 0) boxes else textBalloons(bmp)
        } finally { bmp.recycle() }
    }

    /** Text fallback for pages the detector misses: each ML Kit (Latin) text block with at least two
     *  characters, merged with its close neighbours and padded, as normalized boxes. */
    private fun textBalloons(bmp: Bitmap): JSONArray = runCatching {
        data class Box(var l: Float, var t: Float, var r: Float, var b: Float)

        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        // Blocks up to 20 s. A timeout or error makes the runCatching return an empty array.
        // Tasks.await must not run on the main thread.
        val result = try {
            Tasks.await(recognizer.process(InputImage.fromBitmap(bmp, 0)), 20, TimeUnit.SECONDS)
        } finally { recognizer.close() }
        val w = bmp.width.toFloat(); val h = bmp.height.toFloat()
        val boxes = result.textBlocks.mapNotNull { b ->
            b.boundingBox?.takeIf { b.text.trim().length >= 2 }
                ?.let { Box(it.left.toFloat(), it.top.toFloat(), it.right.toFloat(), it.bottom.toFloat()) }
        }.toMutableList()
        // Merge boxes that lie within max(8px, 0.8× the shorter box's height) of each other,
        // repeating until no pair is left to merge.
        var merged = true
        while (merged) {
            merged = false
            // After a merge, indices shift, so the scan restarts from the first pair.
            outer@ for (i in boxes.indices) for (j in i + 1 until boxes.size) {
                val a = boxes[i]; val b = boxes[j]
                val gap = max(8f, min(a.b - a.t, b.b - b.t) * 0.8f)
                // Overlap test with both boxes grown by gap. Example: two 20 px tall lines give
                // gap = max(8, 16) = 16, so they merge if 16 px or less apart.
                if (a.l - gap < b.r && b.l - gap < a.r && a.t - gap < b.b && b.t - gap < a.b) {
                    boxes[i] = Box(min(a.l, b.l), min(a.t, b.t), max(a.r, b.r), max(a.b, b.b))
                    boxes.removeAt(j); merged = true; break@outer
                }
            }
        }
        JSONArray().also { arr ->
            boxes.forEach { b ->
                val padX = (b.r - b.l) * 0.18f + 6f; val padY = (b.b - b.t) * 0.35f + 6f
                val l = ((b.l - padX) / w).coerceIn(0f, 1f); val t = ((b.t - padY) / h).coerceIn(0f, 1f)
                val r = ((b.r + padX) / w).coerceIn(0f, 1f); val btm = ((b.b + padY) / h).coerceIn(0f, 1f)
                // Slivers under 2% of the width or 1% of the height are dropped.
                if (r - l < 0.02f || btm - t < 0.01f) return@forEach
                arr.put(JSONArray().put(l).put(t).put(r - l).put(btm - t)) // [x, y, w, h]
            }
        }
    } .getOrElse { Timber.w(it, "BalloonIndex: text fallback failed"); JSONArray() }

    // Model boxes are [y0, x0, y1, x1, score] in input pixels: keep confident balloon-class boxes,
    // normalized to the fitted image, dropping those that collapse after clamping.
    internal fun postprocess(
        boxes: Array<FloatArray>, classes: IntArray, count: Int, nw: Int, nh: Int,
    ): JSONArray {
        val arr = JSONArray()
        // Clamping count to both array sizes keeps a bad count from indexing past the arrays.
        for (i in 0 until count.coerceIn(0, minOf(boxes.size, classes.size))) {
            if (boxes[i][4] < PROB_MIN || classes[i] != BALLOON_CLASS) continue
            // Each value times IN_W (or IN_H) gives input pixels; dividing by the fitted width (or
            // height) rescales it to the image, which sits top-left. Example: 1000×2000 page,
            // fitted 368×736, x = 0.5 gives 0.5 × 480 / 368 ≈ 0.652. Anything in the zero padding
            // goes past 1 and is clamped.
            val l = (boxes[i][1] * IN_W / nw).coerceIn(0f, 1f);  val r = (boxes[i][3] * IN_W / nw).coerceIn(0f, 1f)
            val t = (boxes[i][0] * IN_H / nh).coerceIn(0f, 1f);  val b = (boxes[i][2] * IN_H / nh).coerceIn(0f, 1f)
            if (r <= l || b <= t) continue
            arr.put(JSONArray().put(l).put(t).put(r - l).put(b - t)) // normalized [x, y, w, h]
        }
        return arr
    }

    /** Aspect-preserving fit into the model's 480×736 input. */
    internal fun fitted(w: Int, h: Int): Pair<Int, Int> {
        // Example: 1000×2000 gives s = min(0.48, 0.368) = 0.368, so the fit is 368×736. max(1, …)
        // keeps a very thin page at one pixel or more.
        val s = min(IN_W.toFloat() / w, IN_H.toFloat() / h)
        return Pair(max(1, (w * s).roundToInt()), max(1, (h * s).roundToInt()))
    }

    // TFLite balloon detector mapped from the app assets, reused across pages.
    private class Detector(ctx: Context) {
        private val interp: Interpreter
        private val bIdx: Int; private val lIdx: Int; private val cIdx: Int // boxes[3,50,5] / classes[3,50] / counts[3]
        private val inBuf: ByteBuffer

        init {
            // openFd needs the model asset stored uncompressed in the APK.
            val afd = ctx.assets.openFd(MODEL_ASSET)
            val model = afd.use { afd.createInputStream().use { it.channel.map(FileChannel.MapMode.READ_ONLY, afd.startOffset, afd.declaredLength) } }
            interp = Interpreter(model, Interpreter.Options().setNumThreads(2))
            var b = -1; var l = -1; var c = -1
            for (i in 0 until interp.outputTensorCount) {
                // Outputs are matched by data type and element count, not by index: 150 = 3×50
                // labels, 3 counts, 750 = 3×50×5 boxes.
                val t = interp.getOutputTensor(i); val n = t.shape().fold(1) { a, s -> a * s }
                when {
                    t.dataType() == DataType.INT32 && n == 150 -> l = i
                    t.dataType() == DataType.INT32 && n == 3 -> c = i
                    t.dataType() == DataType.FLOAT32 && n == 750 -> b = i
                }
            }
            // Closes the interpreter before throwing; the exception reaches ensure's catch and
            // onFail.
            if (b < 0 || l < 0 || c < 0) { interp.close(); throw IllegalStateException("unexpected model outputs") }
            bIdx = b; lIdx = l; cIdx = c
            // Model input: a batch of 3 FLOAT32 RGB images of 736×480 (12718080 bytes);
            // only the first image is filled, the rest stays zero.
            inBuf = ByteBuffer.allocateDirect(12718080).order(ByteOrder.nativeOrder())
        }

        fun run(bmp: Bitmap): JSONArray {
            val (nw, nh) = fitted(bmp.width, bmp.height)
            val scaled = Bitmap.createScaledBitmap(bmp, nw, nh, true)
            // clear() only resets position and limit. The absolute puts below leave the position
            // at 0.
            inBuf.clear()
            // Zero-fill the whole buffer, then write the scaled pixels as 0..1 RGB, zero-padded to 480×736.
            for (i in 0 until inBuf.capacity()) inBuf.put(i, 0)
            val pixels = IntArray(nw * nh); scaled.getPixels(pixels, 0, nw, 0, 0, nw, nh)
            if (scaled != bmp) scaled.recycle() // createScaledBitmap returns the source itself when the size matches
            for (y in 0 until IN_H) for (x in 0 until IN_W) {
                if (y < nh && x < nw) {
                    val p = pixels[y * nw + x]
                    // Pixels are packed ARGB ints; alpha is dropped.
                    inBuf.putFloat(((p shr 16) and 0xFF) / 255f) // R
                    inBuf.putFloat(((p shr 8) and 0xFF) / 255f)   // G
                    inBuf.putFloat((p and 0xFF) / 255f)           // B
                } else {
                    inBuf.putFloat(0f)
                    inBuf.putFloat(0f)
                    inBuf.putFloat(0f)
                }
            }
            // The other two batch images: zeros.
            repeat(2119680) { inBuf.putFloat(0f) }
            // The relative putFloat calls leave the position at the end, so it is rewound before
            // the interpreter reads the buffer.
            inBuf.rewind()
            val boxes = Array(3) { Array(50) { FloatArray(5) } }
            val labels = Array(3) { IntArray(50) }
            val counts = IntArray(3)
            interp.runForMultipleInputsOutputs(arrayOf(inBuf), mapOf(bIdx to boxes, lIdx to labels, cIdx to counts))
            // Only the first batch slot holds the page.
            return postprocess(boxes[0], labels[0], counts[0], nw, nh)
        }

        fun close() = runCatching { interp.close() }
    }
}
