/*
 * Draws live pen and rubber ink on Bigme e-ink panels by driving the vendor handwriting client
 * through reflection, and forwards its pen events to the app. attach binds the client to a
 * SurfaceView, registers a proxy listener, connects and enables the overlay; from then on each pen
 * event is drawn into the client's canvas by drawLiveSegment and passed to the onPen callback.
 * syncOverlay and scrubRegionForDrag queue mirror and scrub work on a private HandlerThread, while
 * scrubRegion, live segments and the mirror all take inkLock before touching the shared canvas. A
 * dirty/white flag, kept in a companion field and in SharedPreferences, decides whether attach and
 * detach white out the panel first. detach marks the instance dead, so stale listeners drop
 * events, and it quits the ink thread.
 */
package com.talmetec.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import java.lang.reflect.Proxy
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import timber.log.Timber

/**
 * Live ink on Bigme devices through the OEM handwriting daemon (`com.xrz.HandwrittenClient`),
 * reached by reflection. The daemon delivers pen events to a dynamic proxy of its
 * `InputListener` interface; live segments are drawn straight into the daemon's canvas and
 * committed with `inValidate`, and [syncOverlay] mirrors the rendered page into that canvas.
 */
class BigmeFastInk {
    /**
     * Set together only at the end of a successful attach and cleared by detach or a failed
     * attach; every public operation reads both first and returns early when either is null.
     */
    @Volatile private var client: Any? = null
    @Volatile private var clientClass: Class<*>? = null

    /**
     * Dedicated HandlerThread for Bigme ink: syncOverlay mirrors and drag scrubs run here,
     * away from the main thread.
     */
    private val inkThread = HandlerThread("BigmeInk").apply { start() }
    /**
     * Runnables posted here run in order on inkThread; syncOverlay tags its work with MIRROR_TOKEN
     * so a newer mirror can cancel a queued one.
     */
    private val inkHandler = Handler(inkThread.looper)

    /**
     * Serialises all operations that draw into the daemon's canvas (live segments,
     * syncOverlay, scrubRegion).
     */
    private val inkLock = ReentrantLock()

    /**
     * Placeholders until attach stores the caller's callbacks; they are read on the daemon's
     * callback thread inside drawLiveSegmentLocked.
     */
    private var segmentWidthPx: (fromAngle: Float, pressure: Float) -> Float = { _, _ -> 4f }
    private var liveDrawAllowed: () -> Boolean = { true }
    private var liveInkMutedAt: (x: Float, y: Float) -> Boolean = { _, _ -> false }

    /**
     * The stroke width is overwritten before every point or line from segmentWidthPx, with a
     * minimum of 1 px.
     */
    private val livePaint = Paint().apply {
        isAntiAlias = false
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * CLEAR erases canvas pixels to transparent rather than painting white, using a fixed
     * RUBBER_TRAIL_PX width whatever the pressure or angle.
     */
    private val rubberPaint = Paint().apply {
        isAntiAlias = false
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeWidth = RUBBER_TRAIL_PX
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** Panel coordinates are used as view coordinates unchanged. */
    private fun panelToView(x: Float, y: Float): Pair<Float, Float> = x to y

    /**
     * The surface size passed to connect; the mirror and scrub paths compare it against the view
     * and canvas and skip drawing on any mismatch.
     */
    @Volatile var attached: Boolean = false
        private set
    @Volatile var attachedWidth: Int = 0
        private set
    @Volatile var attachedHeight: Int = 0
        private set
    @Volatile var status: String = "not attached"
        private set

    /** Wall-clock time of the last successful attach, in nanoseconds. */
    @Volatile private var attachedAtRealtimeNs: Long = 0L
    /**
     * The view the daemon is bound to; its size bounds the pen-down check and the jump threshold,
     * and its context is used for the persisted dirty flag.
     */
    @Volatile private var boundView: SurfaceView? = null
    @Volatile private var daemonFrameH: Int = 0
    @Volatile private var daemonFrameW: Int = 0
    /**
     * Set first thing in detach; the proxy listener and queued ink-thread tasks check it and do
     * nothing once it is true.
     */
    @Volatile private var dead: Boolean = false
    /**
     * Throttle state for scrubRegionForDrag: the in-flight flag and start time are set on the
     * caller's thread, and the done time is written on the ink thread when a scrub finishes.
     */
    @Volatile private var dragScrubInFlight: Boolean = false
    @Volatile private var dragScrubStartedMs: Long = 0L
    @Volatile private var lastDragScrubDoneMs: Long = 0L
    /**
     * Derived once in attach from the display rotation and the daemon layout; it is only reported
     * in status and trace lines.
     */
    @Volatile private var panelMode: Int = 0
    @Volatile private var rotationDelta: Int = 0

    /**
     * Per-stroke state, written in drawLiveSegmentLocked and reset by syncOverlayLocked and
     * setInputEnabled, all while holding inkLock.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var liveMuted: Boolean = false
    private var penDownAtMs: Long = 0L
    private var penIsDown: Boolean = false

    /** True when the current SurfaceView dimensions match what the daemon was bound to. */
    fun matchesDimensions(w: Int, h: Int): Boolean = attachedWidth == w && attachedHeight == h

    /** Whether [canvas] dims match the attached dims in either orientation. */
    fun canvasMatchesAttach(canvas: Canvas): Boolean {
        // Accepts a rotated canvas: with 1404×1872 attached, a canvas of 1872×1404 also matches.
        return (canvas.width == attachedWidth && canvas.height == attachedHeight) ||
               (canvas.width == attachedHeight && canvas.height == attachedWidth)
    }

    /**
     * Re-reads the daemon's view layout and rotation without tearing the binding down,
     * clears its canvas and records the new dimensions.
     */
    fun updateGeometry(w: Int, h: Int): Boolean {
        // Needs an attached client and a positive size; any reflective failure returns false and
        // leaves the recorded size unchanged, because it is only assigned after all calls succeed.
        val c = client ?: return false
        val cls = clientClass ?: return false
        if (w <= 0 || h <= 0) return false
        return try {
            // Layout and rotation are re-read before the canvas is cleared, so the clear applies
            // to the daemon's refreshed buffer; no inValidate is issued, so the panel itself is
            // not redrawn here.
            cls.getMethod("updateLayout").invoke(c)
            cls.getMethod("updateRotation").invoke(c)
            (cls.getMethod("getCanvas").invoke(c) as? Canvas)
                ?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            attachedWidth = w; attachedHeight = h
            status = "daemon updated (${w}×${h})"
            Timber.i("BigmeFastInk: %s", status)
            true
        } catch (_: Throwable) { false }
    }

    /**
     * Returns true only when the daemon binding is up. [onPen] receives every pen event
     * that is not dropped; the tool type tells pen and eraser apart.
     */
    fun attach(
        view: SurfaceView,
        segmentWidth: (fromAngle: Float, pressure: Float) -> Float = { _, _ -> 4f },
        liveDrawAllowed: () -> Boolean = { true },
        liveInkMutedAt: (x: Float, y: Float) -> Boolean = { _, _ -> false },
        onPen: (action: Int, x: Float, y: Float, pressure: Float, toolType: Int) -> Unit,
    ): Boolean {
        // A second call while attached keeps the earlier binding and the earlier callbacks, and
        // the new onPen is ignored.
        if (attached) return true
        this.segmentWidthPx = segmentWidth
        this.liveDrawAllowed = liveDrawAllowed
        this.liveInkMutedAt = liveInkMutedAt
        // Remembers the client once it is constructed, so the catch block can stop input, unbind
        // and disconnect a half-built binding.
        var partial: Any? = null
        var partialCls: Class<*>? = null
        return try {
            val cls = Class.forName(CLIENT_CLASS)
            val c = cls.getConstructor(Context::class.java).newInstance(view.context)
            partial = c; partialCls = cls
            // The view is bound before the listener is registered and before connect is called
            // with the view's size.
            cls.getMethod("bindView", View::class.java).invoke(c, view)

            // Pen events arrive through a dynamic proxy of the daemon's InputListener interface.
            val listenerCls = Class.forName(LISTENER_CLASS)
            // Every listener method, not only onInputTouch, gets 0 back, and exceptions inside the
            // handler are swallowed so they never reach the daemon.
            val listenerInstance = Proxy.newProxyInstance(
                cls.classLoader, arrayOf(listenerCls),
            ) { _, m, args ->
                // A listener left over from a detached session drops every event.
                if (dead) {
                    if (m.name == "onInputTouch") InkPerf.record("pen.stale_listener", 0L)
                    return@newProxyInstance 0
                }
                try {
                    // Expected arguments: action code, x, y, pressure, tool type and an optional
                    // timestamp; calls with fewer than five arguments are ignored.
                    if (m.name == "onInputTouch" && args != null && args.size >= 5) {
                        val t0 = System.nanoTime()
                        // A non-Int action code, or a non-numeric x or y, drops the event quietly.
                        val code = args[0] as? Int ?: return@newProxyInstance 0
                        val x = (args[1] as? Number)?.toFloat() ?: return@newProxyInstance 0
                        val y = (args[2] as? Number)?.toFloat() ?: return@newProxyInstance 0
                        // Raw pressure above 1 is on a 0..4096 scale.
                        val p = ((args[3] as? Number)?.toFloat() ?: 4096f).let {
                            // Example: a raw value of 2048 becomes 0.5, 5000 clamps to 1.0, and
                            // 0.7 is kept as is; a missing value counts as 4096 and gives full
                            // pressure.
                            if (it > 1f) (it / 4096f).coerceIn(0f, 1f) else it
                        }
                        // A missing or non-Int tool value falls back to 0, which is TOOL_PEN.
                        val tool = (args[4] as? Int) ?: 0
                        // Optional event timestamp in wall-clock nanoseconds.
                        val ts = if (args.size >= 6) (args[5] as? Number)?.toLong() ?: 0L else 0L
                        // Events stamped well before the attach are leftovers queued by the daemon.
                        if (ts >= 1L && ts < attachedAtRealtimeNs - FLUSH_SLACK_NS) {
                            // Example: with attach stamped at T ns, an event stamped T − 6 s is
                            // below T − 5 s and is only counted, neither drawn nor forwarded; an
                            // absent timestamp of 0 always passes.
                            InkPerf.record("pen.attach_flush", 0L)
                        } else {
                            if (ts == 0L && SystemClock.uptimeMillis() - lastDaemonEventMs > 10_000L) {
                                @Suppress("UNUSED_VARIABLE")
                                val silentSince = lastDaemonEventMs
                            }
                            // Finger events are left to the regular MotionEvent path.
                            if (tool != TOOL_FINGER) {
                                if (ts > 0L) {
                                    // Both sides are wall-clock nanoseconds, and the current time
                                    // has only millisecond resolution, so the recorded latency is
                                    // coarse and can be slightly negative.
                                    InkPerf.record("pen.kernel_to_jvm", System.currentTimeMillis() * 1_000_000L - ts)
                                }
                                // Only pen and rubber events refresh this time, and
                                // syncOverlayLocked uses it to decide whether a held pen-down has
                                // gone stale.
                                lastDaemonEventMs = SystemClock.uptimeMillis()
                                val (vx, vy) = panelToView(x, y)
                                when (code) {
                                    // Only down, up and leave are traced, so moves add no
                                    // per-event logging cost.
                                    ACTION_DOWN, ACTION_UP, ACTION_LEAVE -> InkTrace.log("pen",
                                        "a=$code t=$tool raw=${x.toInt()},${y.toInt()} -> ${vx.toInt()},${vy.toInt()} panel=$panelMode view=${boundView?.width}x${boundView?.height}")
                                    else -> {}
                                }
                                // Drawing runs first so the daemon shows ink before the app
                                // handles the event, and this ordering also updates droppingStroke
                                // for this very event.
                                drawLiveSegment(code, vx, vy, p, tool == TOOL_RUBBER)
                                // Because of that ordering, an out-of-bounds stroke has its down
                                // and moves withheld, while its up or leave is still forwarded,
                                // since the flag is cleared while the up is handled.
                                if (!isDroppingStroke()) onPen(code, vx, vy, p, tool)
                                InkPerf.record("pen.event_handler", System.nanoTime() - t0)
                            }
                        }
                    }
                } catch (_: Throwable) {}
                // 0 is returned even after an exception, so the daemon always gets a value back.
                0
            }
            // The listener is registered before connect, so events can start arriving while attach
            // is still running; until client is set, drawLiveSegment returns without drawing.
            cls.getMethod("registerInputListener", listenerCls).invoke(c, listenerInstance)

            // Before layout the view reports 0, so the surface holder's frame size is tried next.
            val w = if (view.width > 0) view.width else view.holder.surfaceFrame.width()
            val h = if (view.height > 0) view.height else view.holder.surfaceFrame.height()
            // A zero size fails the attach and unbinds the view; client stays null, so later calls
            // remain no-ops.
            if (w <= 0 || h <= 0) {
                status = "view not laid out yet (${w}×${h})"
                Timber.w("BigmeFastInk: %s", status)
                runCatching { cls.getMethod("unBindView").invoke(c) }
                return false
            }
            // A null or non-Boolean result counts as a refusal.
            val connected = cls.getMethod("connect", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(c, w, h) as? Boolean ?: false
            if (!connected) {
                status = "daemon refused connect (${w}×${h})"
                Timber.w("BigmeFastInk: %s", status)
                runCatching { cls.getMethod("unBindView").invoke(c) }
                return false
            }
            // Bring the daemon's cached view layout and rotation in line with the surface.
            try { cls.getMethod("updateLayout").invoke(c) } catch (_: Throwable) {}
            try { cls.getMethod("updateRotation").invoke(c) } catch (_: Throwable) {}
            // Content left behind by an earlier session is whited out before the overlay goes on.
            boundView = view
            // boundView is assigned ahead of the full state record below so that commitWhiteLocked
            // can reach the view's context when it marks the state white.
            if (stateDirty(view.context)) {
                InkTrace.log("daemon", "attach: state dirty from a previous session — whiting before overlay")
                commitWhiteLocked(c, cls, w, h, "attach/pre-overlay")
            }
            // Clear the canvas to transparent before enabling the overlay.
            val clearedBeforeOverlay = runCatching {
                // A missing canvas reports false, and that choice makes the full refresh below use
                // NORMAL_RECT instead of GU16.
                val canvas = cls.getMethod("getCanvas").invoke(c) as? Canvas
                if (canvas == null) {
                    false
                } else {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    true
                }
            }.getOrDefault(false)
            InkTrace.log("daemon", "attach: buffer cleared before overlay = $clearedBeforeOverlay")
            // Overlay and blend are switched on only after the buffer has been whited or cleared,
            // so leftover pixels are not blended over the page; the blend call is optional.
            cls.getMethod("setOverlayEnabled", Boolean::class.javaPrimitiveType)
                .invoke(c, true)
            try { cls.getMethod("setBlendEnabled", Boolean::class.javaPrimitiveType)
                    .invoke(c, true) } catch (_: Throwable) {}
            // Refresh the whole surface once: GU16 when the buffer was cleared, a normal
            // rect refresh otherwise.
            try {
                (cls.getMethod("getCanvas").invoke(c) as? Canvas)
                    ?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                // A single full-surface commit after the clear, so the panel starts from the
                // cleared buffer.
                val full = Rect(0, 0, w, h)
                cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
                    .invoke(c, full, if (clearedBeforeOverlay) MODE_GU16 else MODE_NORMAL_RECT)
            } catch (_: Throwable) {}
            // Daemon input is enabled last, once the overlay and the full refresh are in place.
            cls.getMethod("setInputEnabled", Boolean::class.javaPrimitiveType).invoke(c, true)

            // These fields are published only after every daemon call has succeeded; an exception
            // before this point leaves the instance unattached.
            client = c
            clientClass = cls
            boundView = view
            attached = true
            attachedWidth = w
            attachedHeight = h
            // Milliseconds scaled to nanoseconds to match the scale of the event timestamps
            // compared against it in the listener.
            attachedAtRealtimeNs = System.currentTimeMillis() * 1_000_000L
            // Starts the wedge clock at attach time, so a mirror is not treated as stale just
            // because no pen event has arrived yet.
            lastDaemonEventMs = SystemClock.uptimeMillis()

            val dispRot = runCatching { view.display?.rotation ?: 0 }.getOrDefault(0)
            val daemonRot = runCatching {
                (cls.getMethod("getCurViewRotation").invoke(c) as? Int) ?: 0
            }.getOrDefault(0)
            val daemonLayout = runCatching { cls.getMethod("getViewLayout").invoke(c) as? Rect }.getOrNull()
            // The daemon reports its layout with width and height exchanged.
            val swapped = daemonLayout != null && w != h &&
                daemonLayout.width() == h && daemonLayout.height() == w
            // Example: a 1872×1404 view with display rotation 1 gives 90 and rotation 3 gives 270;
            // otherwise a daemon layout of 1404×1872 gives 90, and rotation 2 gives 180.
            panelMode = when {
                w > h && dispRot == 1 -> 90
                w > h && dispRot == 3 -> 270
                swapped -> 90
                dispRot == 2 -> 180
                else -> 0
            }
            status = "daemon connected (${w}×${h}, rot d$daemonRot/v$dispRot, panel=${panelMode})"
            Timber.i("BigmeFastInk: %s on %s", status, Build.MODEL)
            InkTrace.log("daemon", "attach: $status")
            true
        } catch (t: Throwable) {
            status = "attach failed: ${t.javaClass.simpleName}"
            Timber.w(t, "BigmeFastInk attach failed")
            InkTrace.log("daemon", "attach FAILED: ${t.javaClass.simpleName}: ${t.message}")
            // Cleanup is attempted only when the client was constructed; each step is wrapped so
            // that one failure does not skip the rest.
            val pc = partial
            val pcls = partialCls
            if (pc != null && pcls != null) {
                stopInput(pc, pcls)
                runCatching { pcls.getMethod("unBindView").invoke(pc) }
                runCatching { pcls.getMethod("disconnect").invoke(pc) }
            }
            // Resetting these keeps the instance in a clean unattached state, so a later attach
            // starts from scratch.
            client = null
            clientClass = null
            boundView = null
            attached = false
            false
        }
    }

    /**
     * Set when the pen-down of the current stroke lands outside the surface bounds; the
     * whole stroke is then skipped until pen-up.
     */
    private var droppingStroke: Boolean = false

    /**
     * Read by the proxy outside inkLock, right after drawLiveSegmentLocked has updated it for the
     * current event.
     */
    private fun isDroppingStroke(): Boolean = droppingStroke

    /** Uptime of the last pen event handled from the daemon. */
    @Volatile var lastDaemonEventMs: Long = 0L
        private set

    // Coalesced commit: accumulate dirty rects during ACTION_MOVE, invalidate at most every COMMIT_INTERVAL_MS.
    private var lastCommitMs: Long = 0
    /**
     * The MAX/MIN sentinel marks the rect as empty; Android's Rect.union replaces an empty rect
     * with the union argument, so the first segment of a window sets it outright.
     */
    private val accumDirty = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)

    /**
     * Forces the first move of a stroke to commit at once, whatever COMMIT_INTERVAL_MS allows.
     */
    private var firstSegmentOfStroke: Boolean = false

    // Last pen-down timestamp for InkPerf (pen.down_to_first_paint).
    private var downNanos: Long = 0
    /**
     * Cleared by the first commitDirty after a pen-down, so pen.down_to_first_paint is recorded
     * once per stroke.
     */
    private var firstPaintPending: Boolean = false

    /**
     * client, class and view are read once before locking, so a concurrent detach cannot change
     * them partway through a segment.
     */
    private fun drawLiveSegment(action: Int, x: Float, y: Float, p: Float, rubber: Boolean) {
        val c = client ?: return
        val cls = clientClass ?: return
        val v = boundView
        inkLock.withLock { drawLiveSegmentLocked(action, x, y, p, rubber, c, cls, v) }
    }

    private fun drawLiveSegmentLocked(action: Int, x: Float, y: Float, p: Float, rubber: Boolean, c: Any, cls: Class<*>, v: SurfaceView?) {
        when (action) {
            ACTION_DOWN -> {
                // Strictly outside only: with a 1000-wide view, x = 1000 is kept and x = 1000.5
                // drops the stroke; with no bound view nothing is dropped.
                droppingStroke = (v != null) && (x < 0f || y < 0f || x > v.width || y > v.height)
                if (droppingStroke) {
                    InkPerf.record("pen.out_of_bounds", 0L)
                    penIsDown = false
                    return
                }
                lastX = x; lastY = y
                penIsDown = true; penDownAtMs = SystemClock.uptimeMillis()
                // Resets the coalescing window so that the first move of a new stroke starts from
                // an empty rect and a fresh commit clock.
                accumDirty.set(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
                lastCommitMs = penDownAtMs
                firstSegmentOfStroke = true
                downNanos = System.nanoTime()
                firstPaintPending = true
                // Pen-down on a floating control draws no live ink for the whole stroke.
                liveMuted = try { liveInkMutedAt(x, y) } catch (_: Throwable) { false }
                // The mute decision is made once, at pen-down, and holds for every move of the
                // stroke; if the callback throws, the stroke is treated as not muted.
                if (liveMuted) {
                    InkTrace.log("pen",
                        "down on a floating control at ${x.toInt()},${y.toInt()} — no live ink")
                }
                // Stroke state above is recorded even when drawing is not allowed, so later moves
                // and the up are still tracked.
                if (!liveMuted && liveDrawAllowed()) try {
                    // Without a canvas the down point is simply not drawn; the stroke state set
                    // above is kept.
                    val canvas = (cls.getMethod("getCanvas").invoke(c) as? Canvas) ?: return
                    val paint = if (rubber) rubberPaint else livePaint
                    // The down point is treated as a zero-angle segment.
                    if (!rubber) paint.strokeWidth = segmentWidthPx(0f, p).coerceAtLeast(1f)
                    // The rubber uses its fixed width here, because only the pen width is taken
                    // from segmentWidthPx.
                    canvas.drawPoint(x, y, paint)
                    // A 4 px margin beyond the stroke width: width 4 at (100, 200) gives s = 8 and
                    // commits Rect(92, 192, 108, 208).
                    val s = (paint.strokeWidth + 4f).toInt()
                    val ix = x.toInt(); val iy = y.toInt()
                    // The down point is committed immediately, outside the accumulated dirty rect.
                    cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
                        .invoke(c, Rect(ix - s, iy - s, ix + s, iy + s), if (rubber) MODE_RUBBER else MODE_HANDWRITE)
                } catch (_: Throwable) {}
            }
            ACTION_MOVE -> {
                // Moves after a dropped, out-of-bounds pen-down, or with no pen-down seen at all,
                // are ignored.
                if (!penIsDown || droppingStroke) return
                // The position still advances while muted or blocked, so if drawing resumes
                // mid-stroke the next line starts from the latest point.
                if (liveMuted || !liveDrawAllowed()) { lastX = x; lastY = y; return }
                // Drop a single move whose jump exceeds a quarter of the view diagonal.
                val dxLeap = x - lastX
                val dyLeap = y - lastY
                // The point is accepted as the new start without drawing, so only the segment
                // across the jump is lost and the following moves draw normally.
                if (dxLeap * dxLeap + dyLeap * dyLeap > jumpThresholdSq()) {
                    InkPerf.record("pen.garbage_move", 0L)
                    lastX = x; lastY = y
                    return
                }
                try {
                    val canvas = (cls.getMethod("getCanvas").invoke(c) as? Canvas) ?: return
                    val paint = if (rubber) rubberPaint else livePaint
                    // Segment width depends on the segment's direction.
                    if (!rubber) {
                        val dx = (x - lastX).toDouble(); val dy = (y - lastY).toDouble()
                        // atan2 gives radians in −π..π measured from the positive x axis; a
                        // zero-length move yields 0.
                        val angle = kotlin.math.atan2(dy, dx).toFloat()
                        paint.strokeWidth = segmentWidthPx(angle, p).coerceAtLeast(1f)
                    }
                    canvas.drawLine(lastX, lastY, x, y, paint)
                    val s = (paint.strokeWidth + 4f).toInt()
                    // The rect grows by the segment's bounding box plus its margin; moves from
                    // (10, 10) to (20, 30) at width 4 add (2, 2, 28, 38).
                    accumDirty.union(
                        (kotlin.math.min(lastX, x)).toInt() - s,
                        (kotlin.math.min(lastY, y)).toInt() - s,
                        (kotlin.math.max(lastX, x)).toInt() + s,
                        (kotlin.math.max(lastY, y)).toInt() + s,
                    )
                    // First segment commits immediately so the first ink appears without waiting.
                    val nowMs = SystemClock.uptimeMillis()
                    // Example: moves at 0, 5, 10 and 17 ms after the first commit produce one more
                    // commit, at 17 ms, which covers the three segments drawn so far.
                    if (firstSegmentOfStroke || nowMs - lastCommitMs >= COMMIT_INTERVAL_MS) {
                        firstSegmentOfStroke = false
                        commitDirty(cls, c, rubber)
                        lastCommitMs = nowMs
                    }
                } catch (t: Throwable) { Timber.d(t, "BigmeFastInk live segment failed") }
                // This runs even when drawing failed, so the next segment starts from this point.
                lastX = x; lastY = y
            }
            ACTION_UP, ACTION_LEAVE -> {
                // Cleared before the commit so that a failing inValidate cannot leave the pen
                // stuck down and block syncOverlay's mirror.
                penIsDown = false
                // Clear the drop flag before anything that may throw.
                val wasDropping = droppingStroke
                // Read and cleared here because the proxy checks isDroppingStroke right after this
                // returns.
                droppingStroke = false
                // A dropped stroke drew nothing, so there is nothing left to commit.
                if (!wasDropping) {
                    try {
                        commitDirty(cls, c, rubber)
                    } catch (_: Throwable) {}
                }
            }
        }
    }

    /** Invalidates the accumulated dirty rect, if any, and resets it. */
    private fun commitDirty(cls: Class<*>, c: Any, rubber: Boolean = false) {
        // Checking the left edge alone is enough, because union fills in all four sides together.
        if (accumDirty.left == Int.MAX_VALUE) return
        cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
            .invoke(c, Rect(accumDirty), if (rubber) MODE_RUBBER else MODE_HANDWRITE)
        // Reset only after inValidate returns; if it throws, the rect is kept and folded into the
        // next commit.
        accumDirty.set(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
        // Runs only when inValidate succeeded, so the recorded latency is measured to a real
        // commit.
        if (firstPaintPending) {
            firstPaintPending = false
            InkPerf.record("pen.down_to_first_paint", System.nanoTime() - downNanos)
        }
    }

    /**
     * Fills `[0, 0, w, h]` with off-white, commits it with mode 1202 and marks the
     * persisted state as white.
     */
    private fun commitWhiteLocked(c: Any, cls: Class<*>, w: Int, h: Int, label: String) {
        // Callers pass attachedWidth and attachedHeight, which are 0 after a detach, so nothing is
        // painted then.
        if (w <= 0 || h <= 0) return
        try {
            val canvas = cls.getMethod("getCanvas").invoke(c) as? Canvas ?: return
            // The clip keeps the fill inside [0, 0, w, h] even when the daemon canvas is larger.
            canvas.save()
            canvas.clipRect(0, 0, w, h)
            canvas.drawColor(OPAQUE_WHITE)
            canvas.restore()
            InkTrace.log("daemon", "commit off-white ${w}x${h} ($label, 1202)")
            cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
                .invoke(c, Rect(0, 0, w, h), MODE_NORMAL_RECT)
            // The state is marked white only after inValidate succeeds; on an exception the flag
            // stays dirty, so a later attach or detach whites the panel again.
            markStateWhite(boundView?.context)
        } catch (t: Throwable) {
            InkTrace.log("daemon", "commit WHITE FAILED ($label): ${t.javaClass.simpleName}")
        }
    }

    /**
     * Mirrors [page] into the daemon's canvas on the ink thread. A pending mirror that has
     * not run yet is replaced by the newer one.
     */
    fun syncOverlay(page: Bitmap, transform: Matrix, force: Boolean = false, bypassWedge: Boolean = false) {
        // Returns without queueing anything when not attached.
        val c = client ?: return
        val cls = clientClass ?: return
        // The matrix is copied now, so later changes by the caller do not affect the queued
        // mirror; page is passed by reference.
        val snap = Matrix(transform)
        // Drops a queued mirror that has not yet started, so rapid calls collapse to the latest
        // one.
        inkHandler.removeCallbacksAndMessages(MIRROR_TOKEN)
        inkHandler.postAtTime({
            // A mirror still queued when detach runs does nothing.
            if (dead) return@postAtTime
            inkLock.withLock { syncOverlayLocked(page, snap, c, cls, force, bypassWedge) }
        }, MIRROR_TOKEN, SystemClock.uptimeMillis())
    }

    private fun syncOverlayLocked(page: Bitmap, transform: Matrix, c: Any, cls: Class<*>, force: Boolean,
                                  bypassWedge: Boolean = false) {
        // While the pen is down the mirror is skipped, unless the daemon has been silent
        // long enough that the pen-down is considered stuck.
        if (penIsDown && !bypassWedge) {
            val now = SystemClock.uptimeMillis()
            // Example: with the pen down and the last event 500 ms ago, the mirror is skipped;
            // after 2000 ms without events the down is treated as stuck and cleared.
            if (now - kotlin.math.max(lastDaemonEventMs, penDownAtMs) < PEN_DOWN_WEDGE_MS) {
                InkTrace.log("mirror", "skipped: pen-down wedge")
                return
            }
            // Clears the stuck stroke so later moves are ignored until a new pen-down arrives.
            penIsDown = false
            droppingStroke = false
            InkPerf.record("pen.heal.wedged_down", 0L)
        }
        try {
            val canvas = cls.getMethod("getCanvas").invoke(c) as? Canvas ?: return
            val bv = boundView
            // A view or canvas that no longer matches the attach size is left untouched until
            // updateGeometry or a new attach records the new size.
            if (bv == null || bv.width != attachedWidth || bv.height != attachedHeight || !canvasMatchesAttach(canvas)) {
                InkTrace.log("mirror",
                    "SKIPPED: view=${bv?.width}x${bv?.height} attached=${attachedWidth}x${attachedHeight} canvas=${canvas.width}x${canvas.height}")
                return
            }
            // Cleared first so the page is drawn over transparency, not over live ink left in the
            // buffer.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(page, transform, null)
            // Without force, nothing is committed: the mirrored pixels reach the panel only when a
            // later inValidate covers them.
            if (!force) return
            val v = boundView
            // Uses the bound view's size, or the canvas size if no view is bound.
            val rect = Rect(0, 0, v?.width ?: canvas.width, v?.height ?: canvas.height)
            InkTrace.log("mirror", "forced GU16 $rect")
            cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
                .invoke(c, rect, MODE_GU16)
        } catch (t: Throwable) {
            Timber.d(t, "BigmeFastInk syncOverlay failed")
        }
    }

    /** Squared jump distance (a quarter of the view diagonal) above which a move is dropped. */
    fun jumpThresholdSq(): Float {
        val v = boundView
        val diagSq = if (v != null && v.width > 0) {
            (v.width * v.width + v.height * v.height).toFloat()
        } else {
            1e6f
        }
        // 0.0625 is (1/4)², so this is the squared quarter-diagonal: a 1000×1000 view gives
        // 125,000 (about 354 px), and the 1e6 fallback gives 62,500 (250 px).
        return 0.0625f * diagSq
    }

    /**
     * Paints [rect] white, draws [template] and [page] over it and commits it with mode 1202.
     */
    fun scrubRegion(rect: Rect, page: Bitmap?, transform: Matrix?, template: Bitmap? = null, label: String = "white+truth") {
        // Runs on the calling thread and blocks on inkLock while a live segment or mirror is
        // drawing.
        val c = client ?: return
        val cls = clientClass ?: return
        inkLock.withLock {
            try {
                val canvas = cls.getMethod("getCanvas").invoke(c) as? Canvas
                if (canvas != null) {
                    val bv = boundView
                    // The same size guard as the mirror, so a rect computed for an old size is
                    // never painted.
                    if (bv != null && bv.width == attachedWidth && bv.height == attachedHeight && canvasMatchesAttach(canvas)) {
                        canvas.save()
                        // White, then template, then page are all confined to rect; with no
                        // transform only the white fill is drawn.
                        canvas.clipRect(rect)
                        canvas.drawColor(Color.WHITE)
                        if (template != null && transform != null) canvas.drawBitmap(template, transform, null)
                        if (page != null && transform != null) canvas.drawBitmap(page, transform, null)
                        canvas.restore()
                        InkTrace.log("daemon", "scrubRegion $rect ($label, 1202)")
                        cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
                            .invoke(c, Rect(rect), MODE_NORMAL_RECT)
                        // Opaque white now sits on the panel, so the state is marked dirty and the
                        // next attach or detach whites it out.
                        markOpaqueCommit(boundView?.context)
                    } else {
                        InkTrace.log("daemon",
                            "scrubRegion SKIPPED: dims view=${bv?.width}x${bv?.height} attached=${attachedWidth}x${attachedHeight} canvas=${canvas.width}x${canvas.height}")
                    }
                }
            } catch (t: Throwable) {
                Timber.d(t, "BigmeFastInk scrubRegion failed")
            }
        }
    }

    /**
     * Throttled [scrubRegion] for drags, run on the ink thread. Returns false when a scrub is
     * still in flight or the previous one finished too recently.
     */
    fun scrubRegionForDrag(rect: Rect, page: Bitmap?, transform: Matrix?, template: Bitmap? = null): Boolean {
        // No scrub is queued after detach or before attach.
        if (dead || client == null) return false
        val now = SystemClock.uptimeMillis()
        // A scrub marked in flight for 2 s or longer no longer blocks, so a lost task cannot stop
        // scrubbing for good.
        if (dragScrubInFlight && now - dragScrubStartedMs < 2_000L) return false
        // Example: if the last scrub finished 100 ms ago, this call is refused; at 250 ms or later
        // it is accepted.
        if (now - lastDragScrubDoneMs < DRAG_SCRUB_GAP_MS) return false
        dragScrubInFlight = true
        dragScrubStartedMs = now
        // Only the matrix is copied; rect, page and template are used by reference when the task
        // runs.
        val snap = transform?.let { Matrix(it) }
        inkHandler.post {
            try {
                if (!dead) scrubRegion(rect, page, snap, template, "drag frame")
            } finally {
                // finally releases the throttle even when scrubRegion throws or the task finds the
                // instance dead.
                lastDragScrubDoneMs = SystemClock.uptimeMillis()
                dragScrubInFlight = false
            }
        }
        // true means the scrub was queued, not that it has been drawn.
        return true
    }

    fun setInputEnabled(enabled: Boolean) {
        val c = client ?: return
        val cls = clientClass ?: return
        // Disabling also clears any held pen-down under inkLock, so mirrors are not skipped by the
        // wedge check while input is off.
        if (!enabled) {
            inkLock.withLock {
                penIsDown = false
                droppingStroke = false
            }
        }
        InkTrace.log("daemon", "setInputEnabled($enabled)")
        try {
            cls.getMethod("setInputEnabled", Boolean::class.javaPrimitiveType).invoke(c, enabled)
        } catch (t: Throwable) {
            Timber.d(t, "BigmeFastInk setInputEnabled failed")
        }
    }

    /** Disables the daemon client [c]'s input and unregisters its listener. */
    private fun stopInput(c: Any, cls: Class<*>) {
        // Each step is wrapped separately, so a failure to disable input still lets the unregister
        // step run.
        runCatching { cls.getMethod("setInputEnabled", Boolean::class.javaPrimitiveType).invoke(c, false) }
        runCatching {
            // The unregister method is looked up by name, whatever its parameter types.
            val unregister = cls.methods.firstOrNull { it.name == "unregisterInputListener" }
            if (unregister != null) {
                // With no parameters it is called plainly; otherwise a single null is passed, and
                // a mismatch is swallowed by runCatching.
                if (unregister.parameterTypes.isEmpty()) {
                    unregister.invoke(c)
                } else {
                    unregister.invoke(c, *arrayOf<Any?>(null))
                }
            }
        }
    }

    /** Disables input, unregisters the listener, clears the overlay, unbinds and disconnects. */
    fun detach() {
        // Set before anything else, so the proxy and queued ink-thread tasks stop acting even if
        // detach returns early below.
        dead = true
        val c = client ?: return
        val cls = clientClass ?: return
        InkTrace.log("daemon", "detach (was ${attachedWidth}×${attachedHeight})")
        // Input is stopped before the canvas is whited or cleared, so no pen event races the
        // teardown drawing.
        stopInput(c, cls)
        inkLock.withLock {
            // The white commit clips to the attached size, which is still set at this point.
            if (stateDirty(boundView?.context)) {
                commitWhiteLocked(c, cls, attachedWidth, attachedHeight, "detach")
            }
            runCatching {
                val v = boundView
                (cls.getMethod("getCanvas").invoke(c) as? Canvas)
                    ?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                // With no bound view the rect is empty and the GU16 refresh is skipped.
                val rect = Rect(0, 0, v?.width ?: 0, v?.height ?: 0)
                if (rect.width() > 0 && rect.height() > 0) {
                    cls.getMethod("inValidate", Rect::class.java, Int::class.javaPrimitiveType)
                        .invoke(c, rect, MODE_GU16)
                }
            }
        }
        // Unbind and disconnect are attempted even when the drawing above failed.
        runCatching { cls.getMethod("unBindView").invoke(c) }
        runCatching { cls.getMethod("disconnect").invoke(c) }
        client = null
        clientClass = null
        boundView = null
        attached = false
        attachedWidth = 0
        attachedHeight = 0
        status = "detached"
        // Pending mirrors and scrubs are dropped, then the ink thread is stopped; handler work
        // posted after this never runs.
        inkHandler.removeCallbacksAndMessages(null)
        inkThread.quitSafely()
    }

    companion object {
        /**
         * Action codes read from the first onInputTouch argument; only DOWN, MOVE, UP and LEAVE
         * change stroke state, and other codes are still forwarded to onPen.
         */
        const val ACTION_NEAR = 0
        const val ACTION_DOWN = 1
        const val ACTION_MOVE = 2
        const val ACTION_UP = 3
        const val ACTION_LEAVE = 4

        /**
         * Tool types from the fifth argument: RUBBER selects the erasing paint, and FINGER events
         * are neither drawn nor forwarded.
         */
        const val TOOL_PEN = 0
        const val TOOL_RUBBER = 1
        const val TOOL_FINGER = 2

        /**
         * Refresh modes passed as the second argument to the daemon's inValidate: GU16 for
         * full-surface refreshes, HANDWRITE and RUBBER for live segments, and NORMAL_RECT for
         * opaque commits.
         */
        const val MODE_GC16 = 4
        const val MODE_GU16 = 132
        const val MODE_HANDWRITE = 1029
        const val MODE_RUBBER = 1030
        const val MODE_NORMAL_RECT = 1202

        /** 0xFFFEFEFE. */
        const val OPAQUE_WHITE = -65794

        /**
         * Names loaded through Class.forName, so the calls that use them fail at runtime when the
         * vendor client is missing.
         */
        private const val CLIENT_CLASS = "com.xrz.HandwrittenClient"
        private const val LISTENER_CLASS = "com.xrz.HandwrittenClient\$InputListener"
        private const val ATTACH_GRACE_FALLBACK_MS = 150L
        /**
         * Upper bound on the gap between coalesced live commits during a stroke.
         */
        private const val COMMIT_INTERVAL_MS = 16L
        private const val DRAG_SCRUB_GAP_MS = 250L
        /**
         * Tolerance, in nanoseconds, before the attach time within which timestamped events are
         * still accepted.
         */
        private const val FLUSH_SLACK_NS = 5_000_000_000L
        /**
         * Silence on a held pen-down longer than this makes the mirror treat it as stuck.
         */
        private const val PEN_DOWN_WEDGE_MS = 2000L
        /**
         * Preference key in the "bigme_ink" file; a missing key reads as dirty.
         */
        private const val PREF_STATE_DIRTY = "bigme_state_dirty"
        private const val RUBBER_TRAIL_PX = 24f

        /** Whether opaque content has been committed since the panel was last whited out. */
        @Volatile private var stateDirty: Boolean = false

        /**
         * A single token object used to find and cancel queued mirror runnables.
         */
        private val MIRROR_TOKEN = Any()

        /** Records that opaque content was committed, in memory and in preferences. */
        fun markOpaqueCommit(ctx: Context?) {
            // The in-memory flag is set first and the preference write is asynchronous, so later
            // checks in this process see dirty at once.
            stateDirty = true
            runCatching {
                ctx?.getSharedPreferences("bigme_ink", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putBoolean(PREF_STATE_DIRTY, true)
                    ?.apply()
            }
        }

        private fun markStateWhite(ctx: Context?) {
            // Clears the in-memory flag and persists false, the only value that lets stateDirty
            // report clean across restarts.
            stateDirty = false
            runCatching {
                ctx?.getSharedPreferences("bigme_ink", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putBoolean(PREF_STATE_DIRTY, false)
                    ?.apply()
            }
        }

        /** Dirty unless the persisted flag explicitly says the panel was left white. */
        private fun stateDirty(ctx: Context?): Boolean {
            // The in-memory flag is consulted first; otherwise a missing preference, a null
            // context or a read failure all count as dirty.
            if (stateDirty) return true
            return runCatching {
                ctx?.getSharedPreferences("bigme_ink", Context.MODE_PRIVATE)
                    ?.getBoolean(PREF_STATE_DIRTY, true) != false
            }.getOrDefault(true)
        }

        /**
         * Looks up the vendor e-ink manager by reflection and sets HANDWRITE mode on the surface;
         * any failure is logged at debug level and has no other effect.
         */
        fun applySurfaceRefreshMode(view: SurfaceView) {
            runCatching {
                val c = Class.forName("xrz.framework.manager.XrzEinkManager")
                val manager = c.getConstructor(Context::class.java).newInstance(view.context)
                c.getMethod("setRefreshModeForSurfaceView", SurfaceView::class.java, Int::class.javaPrimitiveType)
                    .invoke(manager, view, MODE_HANDWRITE)
                Timber.i("BigmeFastInk: surface refresh mode set to HANDWRITE")
            }.onFailure { Timber.d(it, "setRefreshModeForSurfaceView unavailable") }
        }

        /**
         * The result is true exactly when CLIENT_CLASS can be loaded; the manufacturer and brand
         * checks only decide how many times that lookup runs.
         */
        fun isAvailable(): Boolean {
            if (!Build.MANUFACTURER.contains("bigme", ignoreCase = true) &&
                !Build.BRAND.contains("bigme", ignoreCase = true) &&
                !runCatching { Class.forName(CLIENT_CLASS); true }.getOrDefault(false)
            ) {
                return false
            }
            return runCatching { Class.forName(CLIENT_CLASS); true }.getOrDefault(false)
        }
    }
}
