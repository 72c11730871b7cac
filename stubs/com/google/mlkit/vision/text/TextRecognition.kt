// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition, served only from
// Google's repository). The recognizer reads the picture it is given: dark marks side by side on a
// light ground, each read by its shape ("1" upright bar, "-" level bar, "o" ring, "?" otherwise),
// a gap wider than the marks' height a space; one block per row of marks. Not a language model.
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

object TextRecognition {
    /**
     * The options are ignored in this stub, so every client reads alike; in ML Kit the options
     * class chosen picks which script's recognizer the client uses.
     */
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer()
}

class TextRecognizer internal constructor() {
    /**
     * The task is already complete when it is returned, unlike ML Kit, whose process runs
     * recognition in the background and completes the task later.
     */
    fun process(image: InputImage): Task<Text> = Tasks.forResult(Marks(image.bitmap).read())

    /**
     * Closing frees nothing in this stub, unlike ML Kit, where close releases the recognizer's
     * resources.
     */
    fun close() {}
}

class Text(val text: String, val textBlocks: List<TextBlock>) {
    /**
     * Blocks here carry only their text and bounds, with no lines, elements, corner points or
     * language, unlike ML Kit's TextBlock.
     */
    class TextBlock(val text: String, val boundingBox: Rect?)
}

private class Marks(bitmap: Bitmap) {
    private val w = bitmap.width
    private val h = bitmap.height
    private val ink = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }.map {
        Color.alpha(it) > 127 && (Color.red(it) + Color.green(it) + Color.blue(it)) / 3 < 128
    }.toBooleanArray()

    /** The 8-connected dark regions, as pixel indices with their bounds. */
    private fun regions(): List<Pair<Rect, IntArray>> {
        val seen = BooleanArray(w * h)
        val out = mutableListOf<Pair<Rect, IntArray>>()
        for (start in ink.indices) {
            if (!ink[start] || seen[start]) continue
            val pixels = ArrayList<Int>()
            val stack = ArrayDeque(listOf(start))
            seen[start] = true
            val box = Rect(start % w, start / w, start % w, start / w)
            while (stack.isNotEmpty()) {
                val p = stack.removeLast()
                pixels += p
                val x = p % w
                val y = p / w
                box.union(x, y)
                for (dy in -1..1) for (dx in -1..1) {
                    val nx = x + dx
                    val ny = y + dy
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue
                    val n = ny * w + nx
                    if (ink[n] && !seen[n]) { seen[n] = true; stack.addLast(n) }
                }
            }
            if (pixels.size >= 4) out += Rect(box.left, box.top, box.right + 1, box.bottom + 1) to pixels.toIntArray()
        }
        return out
    }

    /** Whether the region closes round some light ground. */
    private fun ringed(box: Rect, pixels: IntArray): Boolean {
        val bw = box.width() + 2
        val bh = box.height() + 2
        val wall = BooleanArray(bw * bh)
        for (p in pixels) wall[(p / w - box.top + 1) * bw + (p % w - box.left + 1)] = true
        val out = BooleanArray(bw * bh)
        val stack = ArrayDeque(listOf(0))
        out[0] = true
        while (stack.isNotEmpty()) {
            val p = stack.removeLast()
            val x = p % bw
            val y = p / bw
            for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                if (nx < 0 || ny < 0 || nx >= bw || ny >= bh) continue
                val n = ny * bw + nx
                if (!wall[n] && !out[n]) { out[n] = true; stack.addLast(n) }
            }
        }
        val enclosed = (0 until bw * bh).count { !wall[it] && !out[it] }
        return enclosed * 20 >= box.width() * box.height()
    }

    private fun markOf(box: Rect, pixels: IntArray): Char = when {
        ringed(box, pixels) -> 'o'
        box.height() > box.width() * 2.5f -> '1'
        box.width() > box.height() * 2.5f -> '-'
        else -> '?'
    }

    fun read(): Text {
        val marks = regions().sortedBy { it.first.left }
        val rows = mutableListOf<MutableList<Pair<Rect, IntArray>>>()
        for (m in marks) {
            val row = rows.firstOrNull { r -> r.any { it.first.top < m.first.bottom && m.first.top < it.first.bottom } }
            if (row != null) row += m else rows += mutableListOf(m)
        }
        val blocks = rows.sortedBy { r -> r.minOf { it.first.top } }.map { row ->
            val text = StringBuilder()
            row.forEachIndexed { i, (box, pixels) ->
                if (i > 0) {
                    val prev = row[i - 1].first
                    if (box.left - prev.right > maxOf(box.height(), prev.height())) text.append(' ')
                }
                text.append(markOf(box, pixels))
            }
            val bounds = Rect(row[0].first).apply { row.forEach { union(it.first) } }
            Text.TextBlock(text.toString(), bounds)
        }
        return Text(blocks.joinToString("\n") { it.text }, blocks)
    }
}
