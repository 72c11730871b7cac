package com.talmetec.ot

import com.talmetec.da.StrokePoint
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Shape recognition for "snap to shape": a stroke that ends with the pen held still is replaced
 * by the nearest clean shape (line, circle/ellipse, triangle or 4-corner polygon).
 *
 * Contract for [fit]: takes the raw path the writer drew and returns a clean replacement path,
 * or null to keep the original.
 *  - The returned path uses the [median] pressure of the input.
 *  - Closed polygons repeat the first vertex at the end.
 */
object ShapeSnap {

    /**
     * True when the pen has come to a stop at the end of the path: the trailing points stay
     * within [DWELL_RADIUS] of the last point for at least [DWELL_MS].
     */
    fun heldAtEnd(points: List<StrokePoint>): Boolean {
        // Fewer than 8 points is never treated as a hold.
        if (points.size < 8) return false
        val last = points.last()
        // Points without a timestamp cannot show a dwell. Paths built by sampled() use t = 0, so a
        // snapped path never reports a hold.
        if (last.t <= 0) return false
        // Walk back while points stay within DWELL_RADIUS of the last one. withinFrom + 1 is then
        // the earliest point of that trailing run.
        var withinFrom = points.size - 1
        while (withinFrom > 0 &&
            hypot((points[withinFrom].x - last.x).toDouble(),
                  (points[withinFrom].y - last.y).toDouble()).toFloat() <= DWELL_RADIUS
        ) withinFrom--
        return last.t - points[withinFrom + 1].t >= DWELL_MS
    }

    // Tuning knobs. Screen coords, y-down.
    private const val DWELL_MS = 320L      // hold-in-place time before a shape/line commits
    private const val DWELL_RADIUS = 9f    // px the pen may drift while "held"
    private const val LINE_MAX_DEV_FRAC = 0.055f  // chord deviation ≤ 5.5% of chord length → line
    private const val CLOSE_FRAC = 0.22f        // max endpoint gap as a fraction of the path length for "closed"
    private const val CIRCLE_BAND_FRAC = 0.16f
    private const val MIN_SIZE_PX = 46f         // smallest bbox side the snap will act on

    // ──────────────────────────────────────────── public entry point ─────────────────────────

    fun fit(points: List<StrokePoint>): List<StrokePoint>? {
        // Keeps everything up to and including the first point inside the dwell radius. If the
        // whole path is inside it, only 2 points remain and the size check rejects it. points must
        // be non-empty.
        val body = trimDwellTail(points)
        if (body.size < 8) return null
        val xs = body.map { it.x }
        val ys = body.map { it.y }
        val w = xs.max() - xs.min()
        val h = ys.max() - ys.min()
        // Example: a 40×30 px scribble is kept as drawn.
        if (max(w, h) < MIN_SIZE_PX) return null
        // Only the line is tried on open strokes. Closed strokes try the circle before corners, so
        // round shapes are not simplified into polygons.
        val pressure = median(body.map { it.p })

        // 1) line
        line(body, pressure)?.let { return it }

        // 2) circle / ellipse
        val closed = isClosed(body)
        // An open stroke that failed the line test is kept as drawn.
        if (!closed) return null
        circle(body, pressure)?.let { return it }

        // 3) corner polygon (triangle / 4-corner)
        return polygon(body, pressure)
    }

    // ──────────────────────────────────────────── pre-processing ─────────────────────────────

    /** Drop the trailing dwell cluster so the intentional-stop points don't skew the fit. */
    private fun trimDwellTail(points: List<StrokePoint>): List<StrokePoint> {
        val last = points.last()
        var cut = points.size - 1
        while (cut > 0 &&
            hypot((points[cut].x - last.x).toDouble(), (points[cut].y - last.y).toDouble())
                .toFloat() <= DWELL_RADIUS
        ) cut--
        return points.subList(0, (cut + 2).coerceAtMost(points.size))
    }

    /**
     * Takes the upper median for even sizes and clamps it to [0.05, 1].
     */
    private fun median(v: List<Float>): Float = v.sorted()[v.size / 2].coerceIn(0.05f, 1f)

    // ──────────────────────────────────────────── geometry helpers ───────────────────────────

    private fun isClosed(b: List<StrokePoint>): Boolean {
        val per = pathLength(b)
        val gap = hypot((b.first().x - b.last().x).toDouble(), (b.first().y - b.last().y).toDouble()).toFloat()
        // The gap may be at most 22% of the path length: a 400 px path closes with a gap of 88 px
        // or less. A per > 0 check excludes zero-length paths.
        return per > 0 && gap <= per / 4f * CLOSE_FRAC * 4f && gap <= CLOSE_FRAC * per
    }

    private fun pathLength(b: List<StrokePoint>): Float {
        var d = 0f
        for (i in 1 until b.size) d += hypot((b[i].x - b[i - 1].x).toDouble(), (b[i].y - b[i - 1].y).toDouble()).toFloat()
        return d
    }

    // ──────────────────────────────────────────── 1. line ────────────────────────────────────

    private fun line(b: List<StrokePoint>, p: Float): List<StrokePoint>? {
        // Closed strokes never become lines, even when their endpoints are far enough apart.
        if (isClosed(b)) return null
        val a = b.first(); val z = b.last()
        val len = hypot((z.x - a.x).toDouble(), (z.y - a.y).toDouble()).toFloat()
        if (len < MIN_SIZE_PX) return null
        // max perpendicular deviation of any point from the a→z chord
        var maxDev = pointToSegment(b.first().x, b.first().y, a.x, a.y, z.x, z.y)
        for (q in b.drop(1)) maxDev = max(maxDev, pointToSegment(q.x, q.y, a.x, a.y, z.x, z.y))
        // Example: a 200 px chord allows at most 11 px of deviation.
        if (maxDev > LINE_MAX_DEV_FRAC * len) return null
        // snap near-horizontal / near-vertical
        var x1 = a.x; var y1 = a.y; var x2 = z.x; var y2 = z.y
        // abs() folds the angle into [0, π], so both drawing directions hit the same thresholds of
        // about 0.08 rad.
        val ang = abs(atan2((y2 - y1).toDouble(), (x2 - x1).toDouble()).toFloat())
        // Near-horizontal lines get both endpoints moved to the mean y.
        if (ang < 0.08f || abs(ang - PI.toFloat()) < 0.08f) { val m = (y1 + y2) / 2; y1 = m; y2 = m }
        // Near-vertical lines get both endpoints moved to the mean x.
        if (abs(ang - (PI / 2).toFloat()) < 0.08f) { val m = (x1 + x2) / 2; x1 = m; x2 = m }
        return sampled(listOf(x1 to y1, x2 to y2), closed = false, p = p)
    }

    private fun pointToSegment(px: Float, py: Float, x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1; val dy = y2 - y1
        val len2 = dx * dx + dy * dy
        if (len2 == 0f) return hypot((px - x1).toDouble(), (py - y1).toDouble()).toFloat()
        // Clamping t measures distance to the segment, not the infinite line. A zero-length
        // segment falls back to the distance from its start.
        val t = (((px - x1) * dx + (py - y1) * dy) / len2).coerceIn(0f, 1f)
        return hypot((px - (x1 + t * dx)).toDouble(), (py - (y1 + t * dy)).toDouble()).toFloat()
    }

    // ──────────────────────────────────────────── 2. circle / ellipse ────────────────────────

    private fun circle(b: List<StrokePoint>, p: Float): List<StrokePoint>? {
        // centre from the path average, radii from the largest distance along each axis
        val cx = b.map { it.x }.average().toFloat()
        val cy = b.map { it.y }.average().toFloat()
        val rx = b.maxOf { abs(it.x - cx) }
        val ry = b.maxOf { abs(it.y - cy) }
        // Both half-extents must be at least 23 px, so rx and ry are never zero in the divisions
        // below.
        if (min(rx, ry) < 23f) return null
        // largest relative deviation of any point from the fitted ellipse
        var dev = 0f
        for (pt in b) {
            // 0 means the point lies on the ellipse. 0.352 lets a point sit 35.2% inside or
            // outside it.
            dev = max(dev, abs(hypot(((pt.x - cx) / rx).toDouble(), ((pt.y - cy) / ry).toDouble()).toFloat() - 1f))
        }
        if (dev > 0.352f) return null
        val n = 72
        // 0..72 yields 73 points, the last at 2π, so the outline already closes and sampled() is
        // called with closed = false.
        val pts = (0..n).map { i ->
            val d = i * 2 * PI / n
            (cx + cos(d).toFloat() * rx) to (cy + sin(d).toFloat() * ry)
        }
        return sampled(pts, closed = false, p = p)
    }

    // ──────────────────────────────────────────── 3. corner polygon ──────────────────────────

    private fun polygon(b: List<StrokePoint>, p: Float): List<StrokePoint>? {
        val per = pathLength(b)
        // Example: a 400 px perimeter gives a 14 px tolerance.
        val simplified = rdp(b, 0.035f * per)
        // the simplified closed path ends near its start point, so drop the last vertex
        val corners = simplified.dropLast(1)
        // Any corner count other than 3 or 4 keeps the original stroke.
        return when (corners.size) {
            3 -> sampled(corners.map { it.x to it.y }, closed = true, p = p)
            4 -> {
                val xs = corners.map { it.x }
                val ys = corners.map { it.y }
                // every side close to horizontal or vertical → axis-aligned rectangle
                val axisish = corners.indices.all { i ->
                    val j = (i + 1) % 4
                    val dx = abs(corners[j].x - corners[i].x)
                    val dy = abs(corners[j].y - corners[i].y)
                    // A side counts as axis-aligned when its minor component is under 22% of its
                    // major one.
                    min(dx, dy) < max(dx, dy) * 0.22f
                }
                if (axisish) {
                    // The rectangle is the bounding box of the four corners.
                    val l = xs.min()
                    val r = xs.max()
                    val t = ys.min()
                    val btm = ys.max()
                    sampled(listOf(l to t, r to t, r to btm, l to btm), closed = true, p = p)
                } else {
                    sampled(corners.map { it.x to it.y }, closed = true, p = p)
                }
            }
            else -> null
        }
    }

    /** Ramer–Douglas–Peucker simplification. */
    private fun rdp(b: List<StrokePoint>, eps: Float): List<StrokePoint> {
        if (b.size < 3) return b
        var maxD = 0f
        var idx = 0
        val a = b.first()
        val z = b.last()
        for (i in 1 until b.size - 1) {
            val d = pointToSegment(b[i].x, b[i].y, a.x, a.y, z.x, z.y)
            if (d > maxD) {
                maxD = d
                idx = i
            }
        }
        return if (maxD > eps) {
            // Split at the farthest point. dropLast(1) removes the split point from the left half
            // because the right half starts with it. For a closed path with first == last,
            // distances are measured from the start point.
            rdp(b.subList(0, idx + 1), eps).dropLast(1) + rdp(b.subList(idx, b.size), eps)
        } else {
            listOf(a, z)
        }
    }

    /** Resamples the polyline through [vertices] into points about 6 px apart. */
    private fun sampled(vertices: List<Pair<Float, Float>>, closed: Boolean, p: Float): List<StrokePoint> {
        // Appending the first vertex makes closed shapes return to their start.
        val verts = if (closed) vertices + vertices.first() else vertices
        val out = ArrayList<StrokePoint>()
        val step = 6f
        for (i in 1 until verts.size) {
            val (x1, y1) = verts[i - 1]
            val (x2, y2) = verts[i]
            val d = hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
            // Example: a 20 px side gives n = 3, with points at 0, 6.7 and 13.3 px. t < 1 skips
            // the end vertex so shared vertices are not duplicated.
            val n = max(1, (d / step).toInt())
            for (k in 0 until n) {
                val t = k.toFloat() / n
                out.add(StrokePoint(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, p, 0L))
            }
        }
        val (lx, ly) = verts.last()
        // The final vertex is added once, here.
        out.add(StrokePoint(lx, ly, p, 0L))
        return out
    }
}
