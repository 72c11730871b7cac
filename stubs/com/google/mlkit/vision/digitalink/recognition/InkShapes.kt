// Part of the ML Kit digital ink stand-in (and of the handwriting service stand-in, which reads
// with it too): reads written strokes as the few marks that their shape tells apart.
package com.google.mlkit.vision.digitalink.recognition

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max

/**
 * Strokes whose x ranges overlap make one mark; marks are read left to right, a gap wider than
 * the marks' height is a space. A straight stroke reads "1" upright, "-" level, "/" or "\"
 * slanted; a closed stroke "o"; an upright and a level stroke crossing "+", two slanted ones "x";
 * anything else "?".
 */
internal object InkShapes {

    private class Line(val pts: List<FloatArray>) {
        val minX = pts.minOf { it[0] }
        val maxX = pts.maxOf { it[0] }
        val minY = pts.minOf { it[1] }
        val maxY = pts.maxOf { it[1] }
    }

    fun read(strokes: List<List<FloatArray>>): String {
        val lines = strokes.filter { it.isNotEmpty() }.map(::Line).sortedBy { it.minX }
        val marks = mutableListOf<MutableList<Line>>()
        for (line in lines) {
            val last = marks.lastOrNull()
            if (last != null && line.minX <= last.maxOf { it.maxX }) last += line else marks += mutableListOf(line)
        }
        val out = StringBuilder()
        marks.forEachIndexed { i, mark ->
            if (i > 0) {
                val gap = mark.minOf { it.minX } - marks[i - 1].maxOf { it.maxX }
                val height = max(mark.maxOf { it.maxY } - mark.minOf { it.minY }, marks[i - 1].maxOf { it.maxY } - marks[i - 1].minOf { it.minY })
                if (gap > height) out.append(' ')
            }
            out.append(markOf(mark))
        }
        return out.toString()
    }

    private fun markOf(mark: List<Line>): Char {
        val kinds = mark.map(::kindOf)
        return when {
            kinds.size == 1 -> kinds[0]
            kinds.size == 2 && kinds.toSet() == setOf('1', '-') -> '+'
            kinds.size == 2 && kinds.toSet() == setOf('/', '\\') -> 'x'
            else -> '?'
        }
    }

    private fun kindOf(line: Line): Char {
        val pts = line.pts
        val first = pts.first()
        val last = pts.last()
        val span = hypot(line.maxX - line.minX, line.maxY - line.minY)
        val length = pts.zipWithNext().sumOf { (a, b) -> hypot(b[0] - a[0], b[1] - a[1]).toDouble() }.toFloat()
        val chord = hypot(last[0] - first[0], last[1] - first[1])
        if (span == 0f) return '.'
        if (chord < span * 0.25f && length > span * 1.5f) return 'o'
        if (length > chord * 1.15f) return '?'
        val dx = last[0] - first[0]
        val dy = last[1] - first[1]
        return when {
            abs(dx) < abs(dy) * 0.35f -> '1'
            abs(dy) < abs(dx) * 0.35f -> '-'
            (dx > 0) == (dy < 0) -> '/'
            else -> '\\'
        }
    }
}
