package com.talmetec.ui.plugin

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.SurfaceView
import android.view.SurfaceHolder
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.onyx.android.sdk.data.note.TouchPoint
import com.onyx.android.sdk.pen.RawInputCallback
import com.onyx.android.sdk.pen.TouchHelper
import com.onyx.android.sdk.pen.data.TouchPointList
import com.squareup.moshi.Moshi
import com.talmetec.BuildConfig
import com.talmetec.R
import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.da.StrokePoint
import com.talmetec.da.TextElement
import com.talmetec.databinding.FragmentCalendarBinding
import com.talmetec.ot.BigmeFastInk
import com.talmetec.ot.InkPerf
import com.talmetec.ot.InkTrace
import com.talmetec.ot.LedgerMedia
import com.talmetec.ot.OnyxHwr
import com.talmetec.ot.ShapeSnap
import com.talmetec.ot.StrokeClipboard
import com.talmetec.ot.ViwoodsInk
import com.talmetec.plugin.calendar.da.v2.Calendar
import com.talmetec.plugin.calendar.da.v2.CalendarMonth
import com.talmetec.plugin.calendar.ot.PanelOcr
import com.talmetec.ui.main.MainActivity
import androidx.lifecycle.lifecycleScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import javax.inject.Inject
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * The base of the pen screens (the day, week, month, quarter and year pages): a screen with a
 * drawing surface. The page is a 1404 x 1872 bitmap that the pen draws into; each screen loads and
 * saves its own page file, and this class keeps the page's ink, the drawing toolbar and the main
 * toolbar's previous / next.
 */
abstract class SurfaceFragment : ScreenFragment() {

    /** Kept apart from the `firebaseAnalytics` field that each page declares for itself. */
    @Inject
    lateinit var privateFirebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var strokeClipboard: StrokeClipboard

    /** Where each gram (by element id) stands in the WordPress media library once uploaded. */
    val assetUploadUrls = mutableMapOf<java.util.UUID, String>()

    /** The pen tools of the drawing toolbar, and the stamps the pen button offers. */
    enum class Tool { PEN, ERASER, LASSO, HAND, TEXT, FLOWER, HEART, STAR }

    lateinit var binding: FragmentCalendarBinding

    /** The date whose page is shown. */
    var currentDate: LocalDate = LocalDate.now()

    /** The note page shown (its key in the page's note strokes); null: the calendar page itself. */
    var notePage: String? = null

    /** The page file's content, once loaded. */
    protected abstract val page: Calendar?

    /** Reads the page of [currentDate] from its file. */
    protected abstract fun loadPage()

    /** Writes the page to its file. */
    protected abstract fun savePage()

    /** The date [step] pages away from [date] (a day, a week, a month, a quarter or a year). */
    protected abstract fun stepDate(date: LocalDate, step: Int): LocalDate

    /** The eraser took [strokes] off the page. */
    protected open fun strokesRemoved(strokes: List<Stroke>) {}

    /** The page's pictures, where the page keeps pictures (the day page). */
    protected open val pageImages: MutableList<ImageElement>? get() = null

    /** A tap with the hand at page point (x, y); true when something on the page took it (a gram). */
    protected open fun gramTapped(x: Float, y: Float): Boolean = false

    /** What the main toolbar shows for the page. */
    abstract fun pageTitle(): String

    var bitmap: Bitmap? = null
    lateinit var canvas: Canvas
    var touchHelper: TouchHelper? = null
    var viwoodsInk: ViwoodsInk? = if (BuildConfig.VIWOODS_FAST_INK) ViwoodsInk() else null
    var bigmeInk: BigmeFastInk? = null
    val paint = Paint().apply {
        isAntiAlias = true
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    var surfaceCallback: SurfaceHolder.Callback? = null
    var surfaceSize = Rect()
    var appliedLimitWidth = -1
    var appliedLimitHeight = -1
    var appliedRotation = -1
    var pendingLimitWidth = 0
    var pendingLimitHeight = 0
    var lastSeenRotation = 0
    var rotationFlipPending = false
    var zoomScale = 1f
    var zoomTakenByHand = false
    var panX = 0f
    var panY = 0f
    val applyLimitRectRunnable = Runnable { applyPendingLimitRect() }

    /** Page to view. */
    private val transform = Matrix()

    var tool = Tool.PEN
        private set

    /** The strokes the lasso holds. */
    var selection: List<Stroke> = emptyList()

    private val undoStack = ArrayDeque<List<Stroke>>()
    private val redoStack = ArrayDeque<List<Stroke>>()

    /** The strokes of the page shown. */
    var pageStrokes: List<Stroke>
        get() = page?.let { p -> notePage?.let { p.noteStrokes[it].orEmpty() } ?: p.calendarStrokes[CalendarMonth.DEFAULT_STYLE] }.orEmpty()
        set(value) {
            val p = page ?: return
            notePage?.let { p.noteStrokes[it] = value } ?: run { p.calendarStrokes[CalendarMonth.DEFAULT_STYLE] = value }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCalendarBinding.bind(view)
        arguments?.getString("date")?.let { currentDate = LocalDate.parse(it) }
        arguments?.getString("notePage")?.let { notePage = it }
        InkTrace.init(requireContext())
        loadPage()
        touchHelper = TouchHelper.create(provideSurfaceView(), rawInput)
        surfaceCallback = SurfaceInitCallback(this).also { provideSurfaceView().holder.addCallback(it) }
        setupDrawingToolbar()
    }

    override fun onResume() {
        super.onResume()
        val bar = (activity as? MainActivity)?.binding?.mainToolbar ?: return
        bar.toolbarPager.visibility = View.VISIBLE
        bar.toolbarPrevious.setOnClickListener { movePage(-1) }
        bar.toolbarNext.setOnClickListener { movePage(1) }
        bar.toolbarPages.text = pageTitle()
    }

    override fun onPause() {
        (activity as? MainActivity)?.binding?.mainToolbar?.toolbarPager?.visibility = View.GONE
        super.onPause()
    }

    override fun onDestroyView() {
        touchHelper?.closeRawDrawing()
        touchHelper = null
        bigmeInk?.detach()
        bigmeInk = null
        super.onDestroyView()
    }

    /** Shows the page [step] pages away. */
    fun movePage(step: Int) {
        currentDate = stepDate(currentDate, step)
        selection = emptyList()
        undoStack.clear()
        redoStack.clear()
        loadPage()
        redrawSurface()
        (activity as? MainActivity)?.binding?.mainToolbar?.toolbarPages?.text = pageTitle()
    }

    fun provideSurfaceView(): SurfaceView = binding.surfaceView

    // --- the page bitmap and the screen ---

    /** Paints the page's ink again into the page bitmap and shows it. */
    open fun redrawSurface() {
        val bmp = bitmap ?: return
        val t0 = System.nanoTime()
        bmp.eraseColor(Color.TRANSPARENT)
        drawPage(canvas)
        InkPerf.record("surface.redraw", System.nanoTime() - t0)
        refreshSurface()
    }

    /** Draws the page's strokes and typed text; the lasso's strokes in grey. */
    protected open fun drawPage(c: Canvas) {
        val chosen = selection.mapTo(HashSet()) { it.strokeId }
        for (stroke in pageStrokes) drawStroke(c, stroke, if (stroke.strokeId in chosen) Color.GRAY else stroke.color)
        val text = Paint().apply { isAntiAlias = true }
        for (el in page?.textElements.orEmpty().filter { it.pageKey == (notePage ?: "default") }) {
            text.color = el.color
            text.textSize = el.fontSize
            c.drawText(el.text, el.x, el.y + el.fontSize, text)
        }
    }

    private fun drawStroke(c: Canvas, stroke: Stroke, color: Int) {
        val pts = stroke.strokePoints
        if (pts.isEmpty()) return
        val ink = Paint(paint).apply { this.color = color; strokeWidth = stroke.strokeWidth }
        if (pts.size == 1) {
            c.drawPoint(pts[0].x, pts[0].y, ink)
            return
        }
        val path = Path().apply {
            moveTo(pts[0].x, pts[0].y)
            for (i in 1 until pts.size) lineTo(pts[i].x, pts[i].y)
        }
        c.drawPath(path, ink)
    }

    /** Shows the page bitmap on the surface, through the zoom and pan. */
    fun refreshSurface() {
        val bmp = bitmap ?: return
        bigmeInk?.syncOverlay(bmp, transform)
        val holder = provideSurfaceView().holder ?: return
        val screen = runCatching { holder.lockCanvas() }.getOrNull() ?: return
        screen.drawColor(Color.WHITE)
        screen.drawBitmap(bmp, transform, null)
        holder.unlockCanvasAndPost(screen)
    }

    /**
     * A fresh surface starts from the page, not from what an earlier surface showed: wipes the
     * page bitmap and paints the page's ink into it again.
     */
    fun clearSurface() = redrawSurface()

    /** A copy of the page bitmap, for ink hardware that shows it under the live ink. */
    fun viwoodsPageSnapshot(): Bitmap? = bitmap?.copy(Bitmap.Config.ARGB_8888, false)

    // --- zoom and pan ---

    private fun fitScale(): Float = if (surfaceSize.width() > 0) surfaceSize.width() / PAGE_W else 1f

    fun updateTransformMatrix() {
        transform.setScale(fitScale() * zoomScale, fitScale() * zoomScale)
        transform.postTranslate(panX, panY)
        refreshSurface()
    }

    fun refitZoomToWidth() {
        zoomScale = 1f
        zoomTakenByHand = false
        panX = 0f
        panY = 0f
        updateTransformMatrix()
    }

    /** Keeps the page point that stood at the old view's top left at the new view's top left. */
    fun refitZoomKeepingPlace(oldW: Int, oldH: Int, oldPanX: Float, oldPanY: Float) {
        val oldScale = (if (oldW > 0) oldW / PAGE_W else 1f) * zoomScale
        val newScale = fitScale() * zoomScale
        panX = oldPanX / oldScale * newScale
        panY = oldPanY / oldScale * newScale
        updateTransformMatrix()
    }

    /** Moves the page [dy] down the screen, no further than its top and bottom edges. */
    fun scrollPage(dy: Float) {
        val lowest = minOf(0f, surfaceSize.height() - PAGE_H * fitScale() * zoomScale)
        panY = (panY + dy).coerceIn(lowest, 0f)
        updateTransformMatrix()
    }

    /** The view point as a page point. */
    private fun toPage(x: Float, y: Float): FloatArray {
        val inverse = Matrix()
        transform.invert(inverse)
        return floatArrayOf(x, y).also { inverse.mapPoints(it) }
    }

    // --- the pen ---

    private fun penWidth(): Float = sharedPreferences.getFloat("penWidth", 3f)

    /** The pen's width on the screen. */
    fun effectivePenWidth(): Float = penWidth() * fitScale() * zoomScale

    fun applyStrokeStyle() {
        paint.strokeWidth = penWidth()
        paint.color = sharedPreferences.getInt("penColor", Color.BLACK)
    }

    /** The parts of the surface that the page's floating controls cover, where the pen does not draw. */
    fun rawExcludeRects(): List<Rect> = listOf(binding.navWidget, binding.toolWidget, binding.navigatorImageView)
        .filter { it.visibility == View.VISIBLE && it.width > 0 }
        .map { Rect().also(it::getHitRect) }

    fun applyPendingLimitRect() {
        if (pendingLimitWidth <= 0 || pendingLimitHeight <= 0) return
        touchHelper?.setLimitRect(Rect(0, 0, pendingLimitWidth, pendingLimitHeight), rawExcludeRects())
        appliedLimitWidth = pendingLimitWidth
        appliedLimitHeight = pendingLimitHeight
        appliedRotation = lastSeenRotation
    }

    fun isBigmeDevice(): Boolean = BigmeFastInk.isAvailable()

    /** On a Bigme device with fast ink on, the daemon takes the pen once the surface has its size. */
    fun attachBigmeIfReady(width: Int, height: Int) {
        if (width <= 0 || height <= 0 || !isBigmeDevice() || !sharedPreferences.getBoolean("bigme_fast_ink", false)) return
        bigmeInk?.let { if (!it.matchesDimensions(width, height)) it.updateGeometry(width, height); return }
        val ink = BigmeFastInk()
        BigmeFastInk.applySurfaceRefreshMode(provideSurfaceView())
        if (ink.attach(provideSurfaceView(), onPen = ::onBigmePen)) {
            bigmeInk = ink
            touchHelper?.setRawDrawingEnabled(false)
        }
    }

    private fun onBigmePen(action: Int, x: Float, y: Float, pressure: Float, toolType: Int) {
        val point = TouchPoint(x, y, pressure, 0f, SystemClock.uptimeMillis())
        provideSurfaceView().post {
            // The pen's eraser end erases as the eraser tool does, whatever tool is in hand.
            val held = tool
            if (toolType == BigmeFastInk.TOOL_RUBBER) tool = Tool.ERASER
            when (action) {
                BigmeFastInk.ACTION_DOWN -> rawInput.onBeginRawDrawing(false, point)
                BigmeFastInk.ACTION_MOVE -> rawInput.onRawDrawingTouchPointMoveReceived(point)
                BigmeFastInk.ACTION_UP, BigmeFastInk.ACTION_LEAVE -> rawInput.onEndRawDrawing(false, point)
            }
            tool = held
        }
    }

    private var live: MutableList<StrokePoint>? = null

    private val rawInput = object : RawInputCallback() {
        override fun onBeginRawDrawing(shortcut: Boolean, point: TouchPoint) {
            live = mutableListOf(pointOf(point))
        }

        override fun onRawDrawingTouchPointMoveReceived(point: TouchPoint) {
            val pts = live ?: return
            val p = pointOf(point)
            if (tool == Tool.PEN) bitmap?.let { canvas.drawLine(pts.last().x, pts.last().y, p.x, p.y, paint) }
            pts += p
        }

        override fun onEndRawDrawing(shortcut: Boolean, point: TouchPoint) {
            val pts = live ?: return
            live = null
            pts += pointOf(point)
            endStroke(pts)
        }

        override fun onRawDrawingTouchPointListReceived(list: TouchPointList) {}
    }

    private fun pointOf(point: TouchPoint): StrokePoint {
        val (x, y) = toPage(point.x, point.y).let { it[0] to it[1] }
        return StrokePoint(x, y, point.pressure, point.timestamp)
    }

    /** What a finished stroke does, by the tool in hand. */
    private fun endStroke(points: List<StrokePoint>) {
        InkTrace.log("stroke", "$tool ${points.size} points")
        val last = points.last()
        when (tool) {
            Tool.PEN -> {
                // Snap to shape when the pen rested at the stroke's end.
                val pts = points.takeIf { ShapeSnap.heldAtEnd(it) }?.let { ShapeSnap.fit(it) } ?: points
                commit(pageStrokes + Stroke(UUID.randomUUID(), strokePoints = pts, color = paint.color, strokeWidth = paint.strokeWidth))
            }
            Tool.ERASER -> {
                val rubbed = resampled(points, ERASER_RADIUS)
                val gone = pageStrokes.filter { s -> rubbed.any { e -> crosses(s.strokePoints, e) } }
                if (gone.isNotEmpty()) {
                    strokesRemoved(gone)
                    commit(pageStrokes - gone.toSet())
                }
            }
            Tool.LASSO -> {
                selection = lassoed(points)
                redrawSurface()
            }
            Tool.HAND -> if (points.all { hypot(it.x - last.x, it.y - last.y) < TAP_SLOP } && gramTapped(last.x, last.y)) Unit else {
                panX += (last.x - points.first().x) * fitScale() * zoomScale
                panY += (last.y - points.first().y) * fitScale() * zoomScale
                updateTransformMatrix()
            }
            Tool.TEXT -> placeTextAt(last.x, last.y)
            Tool.FLOWER -> stamp(flowerPathRef, last.x, last.y)
            Tool.HEART -> stamp(heartPathRef, last.x, last.y)
            Tool.STAR -> stamp(starPathRef, last.x, last.y)
        }
    }

    /** The path through [points] with a point at least every [step]. */
    private fun resampled(points: List<StrokePoint>, step: Float): List<StrokePoint> =
        listOf(points.first()) + points.zipWithNext().flatMap { (a, b) ->
            val n = (hypot(b.x - a.x, b.y - a.y) / step).toInt() + 1
            (1..n).map { i -> StrokePoint(a.x + (b.x - a.x) * i / n, a.y + (b.y - a.y) * i / n, b.p) }
        }

    /** Whether the eraser at [e] touches the line through [pts]. */
    private fun crosses(pts: List<StrokePoint>, e: StrokePoint): Boolean =
        (if (pts.size == 1) pts + pts else pts).zipWithNext().any { (a, b) ->
            val dx = b.x - a.x
            val dy = b.y - a.y
            val len = dx * dx + dy * dy
            val t = if (len == 0f) 0f else (((e.x - a.x) * dx + (e.y - a.y) * dy) / len).coerceIn(0f, 1f)
            hypot(a.x + t * dx - e.x, a.y + t * dy - e.y) <= ERASER_RADIUS
        }

    /** The strokes lying wholly inside the lasso. */
    private fun lassoed(points: List<StrokePoint>): List<Stroke> {
        if (points.size < 3) return emptyList()
        val path = Path().apply {
            moveTo(points[0].x, points[0].y)
            points.drop(1).forEach { lineTo(it.x, it.y) }
            close()
        }
        val bounds = RectF().also { path.computeBounds(it, true) }
        val region = Region().apply { setPath(path, Region(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt() + 1, bounds.bottom.toInt() + 1)) }
        return pageStrokes.filter { s -> s.strokePoints.isNotEmpty() && s.strokePoints.all { region.contains(it.x.toInt(), it.y.toInt()) } }
    }

    /** The page gets [strokes] in place of its own, undoably, and is saved. */
    fun commit(strokes: List<Stroke>) {
        undoStack.addLast(pageStrokes)
        redoStack.clear()
        pageStrokes = strokes
        savePage()
        redrawSurface()
    }

    fun undo() {
        val previous = undoStack.removeLastOrNull() ?: return
        redoStack.addLast(pageStrokes)
        pageStrokes = previous
        savePage()
        redrawSurface()
    }

    fun redo() {
        val next = redoStack.removeLastOrNull() ?: return
        undoStack.addLast(pageStrokes)
        pageStrokes = next
        savePage()
        redrawSurface()
    }

    // --- stamps ---

    /** A flower of five round petals, in a box from -1 to 1. */
    fun flowerPath(path: Path) {
        for (i in 0 until 5) {
            val a = i * 2 * Math.PI / 5
            path.addCircle((0.5 * cos(a)).toFloat(), (0.5 * sin(a)).toFloat(), 0.35f, Path.Direction.CW)
        }
        path.addCircle(0f, 0f, 0.2f, Path.Direction.CW)
    }

    /** A heart, in a box from -1 to 1. */
    fun heartPath(path: Path) {
        path.moveTo(0f, 1f)
        path.cubicTo(-1.4f, 0f, -0.8f, -1.2f, 0f, -0.4f)
        path.cubicTo(0.8f, -1.2f, 1.4f, 0f, 0f, 1f)
        path.close()
    }

    /** A five-pointed star, in a box from -1 to 1. */
    fun starPath(path: Path) {
        for (i in 0 until 10) {
            val r = if (i % 2 == 0) 1.0 else 0.4
            val a = -Math.PI / 2 + i * Math.PI / 5
            val x = (r * cos(a)).toFloat()
            val y = (r * sin(a)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    /** Stamps the shape [shape] builds, centred on the page point (x, y), as strokes. */
    private fun stamp(shape: (Path) -> Unit, x: Float, y: Float) {
        val path = Path().also(shape)
        path.transform(Matrix().apply { setScale(STAMP_SIZE, STAMP_SIZE); postTranslate(x, y) })
        val strokes = mutableListOf<Stroke>()
        val measure = PathMeasure(path, false)
        do {
            val pts = mutableListOf<StrokePoint>()
            val pos = FloatArray(2)
            var d = 0f
            while (d <= measure.length) {
                measure.getPosTan(d, pos, null)
                pts += StrokePoint(pos[0], pos[1], 1f)
                d += STAMP_STEP
            }
            if (pts.size > 1) strokes += Stroke(UUID.randomUUID(), strokePoints = pts, color = paint.color, strokeWidth = paint.strokeWidth)
        } while (measure.nextContour())
        commit(pageStrokes + strokes)
    }

    // --- typed text ---

    /** Asks for a line of text and places it on the page at (x, y). */
    open fun placeTextAt(x: Float, y: Float) {
        val field = EditText(requireContext())
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.calendar_drawing_toolbar_text)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = field.text.toString().trim()
                val p = page ?: return@setPositiveButton
                if (text.isEmpty()) return@setPositiveButton
                p.textElements += TextElement(x = x, y = y, text = text, pageKey = notePage ?: "default")
                savePage()
                redrawSurface()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The text written in [strokes]: read by the device's handwriting service, else on the device by ML Kit. */
    open suspend fun selectionText(strokes: List<Stroke>?): String {
        val ink = strokes.orEmpty()
        if (ink.isEmpty()) return ""
        val ctx = requireContext().applicationContext
        return withContext(Dispatchers.IO) { OnyxHwr.recognize(ctx, ink) ?: PanelOcr.recognize(ink).trim() }
    }

    /** Types what the lasso's ink says, under the ink. */
    fun typeSelection() {
        val chosen = selection
        lifecycleScope.launch {
            val text = selectionText(chosen)
            val p = page
            if (text.isBlank() || p == null) {
                showMessage("Nothing read", binding.root)
                return@launch
            }
            val pts = chosen.flatMap { it.strokePoints }
            p.textElements += TextElement(x = pts.minOf { it.x }, y = pts.maxOf { it.y } + 8f, text = text, pageKey = notePage ?: "default")
            savePage()
            redrawSurface()
        }
    }

    // --- pictures ---

    @Deprecated("The platform fragment's result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK) data?.data?.let(::placePicture)
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** Keeps the picture at [uri] in the media folder and puts it in the middle of the page, half the page wide at most. */
    fun placePicture(uri: Uri) {
        val images = pageImages ?: return showMessage("Pictures go on the day page", binding.root)
        val bytes = runCatching { requireContext().contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size, size) }
        if (bytes == null || size.outWidth <= 0) return showMessage("Not a picture", binding.root)
        val ext = size.outMimeType?.substringAfter('/')?.replace("jpeg", "jpg") ?: "png"
        val ref = LedgerMedia.storeBlob(LedgerMedia.mediaDir(requireContext()), bytes, ext)
        val scale = minOf(1f, PAGE_W / 2 / size.outWidth)
        val w = size.outWidth * scale
        val h = size.outHeight * scale
        images += ImageElement(x = (PAGE_W - w) / 2, y = (PAGE_H - h) / 2, width = w, height = h, data = "", dataRef = ref, page = notePage ?: "default")
        savePage()
        redrawSurface()
    }

    // --- the drawing toolbar ---

    private fun setupDrawingToolbar() {
        val bar = binding.toolbarDrawing
        val tools = mapOf(bar.toolbarPen to Tool.PEN, bar.toolbarEraser to Tool.ERASER, bar.toolbarLasso to Tool.LASSO,
            bar.toolbarHandTouch to Tool.HAND, bar.toolbarText to Tool.TEXT)
        tools.forEach { (button, t) -> button.setOnClickListener { selectTool(t) } }
        // With ink in the lasso, the text button types what the ink says.
        bar.toolbarText.setOnClickListener { if (selection.isNotEmpty()) typeSelection() else selectTool(Tool.TEXT) }
        // A long press on the pen offers the stamps.
        bar.toolbarPen.setOnLongClickListener {
            val stamps = arrayOf(Tool.PEN, Tool.FLOWER, Tool.HEART, Tool.STAR)
            AlertDialog.Builder(requireContext())
                .setItems(stamps.map { it.name.lowercase().replaceFirstChar(Char::titlecase) }.toTypedArray()) { _, i -> selectTool(stamps[i]) }
                .show()
            true
        }
        bar.toolbarTrash.setOnClickListener {
            strokesRemoved(pageStrokes)
            commit(emptyList())
        }
        bar.toolbarImage.setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_PICTURE)
        }
        bar.toolbarUndo.setOnClickListener { undo() }
        bar.toolbarRedo.setOnClickListener { redo() }
        bar.toolbarSettings.setOnClickListener { androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id.action_to_calendar_settings) }
        bar.toolbarCloudSync.setOnClickListener { androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id.action_to_calendar_cloud_sync) }
        bar.toolbarCopy.setOnClickListener {
            if (selection.isEmpty()) showMessage("Nothing selected", it) else strokeClipboard.copy(selection)
        }
        bar.toolbarPaste.setOnClickListener {
            val pasted = strokeClipboard.paste()
            if (pasted.isNotEmpty()) {
                selection = pasted
                commit(pageStrokes + pasted)
            }
        }
        // The tool widget floating on the page does what its toolbar twins do; the nav widget turns
        // the page (left, right) and scrolls it (up, down).
        binding.toolPen.setOnClickListener { selectTool(Tool.PEN) }
        binding.toolEraser.setOnClickListener { selectTool(Tool.ERASER) }
        binding.toolLasso.setOnClickListener { selectTool(Tool.LASSO) }
        binding.toolUndo.setOnClickListener { undo() }
        binding.toolRedo.setOnClickListener { redo() }
        binding.navLeft.setOnClickListener { movePage(-1) }
        binding.navRight.setOnClickListener { movePage(1) }
        binding.navUp.setOnClickListener { scrollPage(surfaceSize.height() / 2f) }
        binding.navDown.setOnClickListener { scrollPage(-surfaceSize.height() / 2f) }
        dragByGrip(binding.navGrip, binding.navWidget)
        dragByGrip(binding.toolGrip, binding.toolWidget)
        bar.toolbarToggle.setOnClickListener {
            val collapsed = !sharedPreferences.getBoolean("toolbarCollapsed", false)
            sharedPreferences.edit().putBoolean("toolbarCollapsed", collapsed).apply()
            applyToolbarCollapsedState(collapsed)
        }
        applyToolbarCollapsedState(sharedPreferences.getBoolean("toolbarCollapsed", false))
        selectTool(tool)
    }

    fun selectTool(t: Tool) {
        tool = t
        if (t != Tool.LASSO && selection.isNotEmpty()) {
            selection = emptyList()
            redrawSurface()
        }
        val bar = binding.toolbarDrawing
        val buttons = mapOf(bar.toolbarPen to (t == Tool.PEN || t >= Tool.FLOWER), bar.toolbarEraser to (t == Tool.ERASER),
            bar.toolbarLasso to (t == Tool.LASSO), bar.toolbarHandTouch to (t == Tool.HAND), bar.toolbarText to (t == Tool.TEXT))
        buttons.forEach { (button, on) ->
            button.isSelected = on
            button.setBackgroundColor(if (on) SELECTED_TOOL else Color.TRANSPARENT)
        }
    }

    /** A floating widget dragged by its [grip] (a child of it); the grip stays on the page even when the widget is larger. */
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    private fun dragByGrip(grip: View, widget: View) {
        var down = 0f to 0f
        var start = 0f to 0f
        grip.setOnTouchListener { _, e ->
            val parent = widget.parent as? View ?: return@setOnTouchListener false
            when (e.actionMasked) {
                android.view.MotionEvent.ACTION_DOWN -> { down = e.rawX to e.rawY; start = widget.translationX to widget.translationY }
                android.view.MotionEvent.ACTION_MOVE -> {
                    widget.translationX = (start.first + e.rawX - down.first).coerceIn(com.talmetec.ot.PillBounds.rangeKeepingHandle(
                        widget.left, widget.right, parent.width, widget.left + grip.left, widget.left + grip.right))
                    widget.translationY = (start.second + e.rawY - down.second).coerceIn(com.talmetec.ot.PillBounds.rangeKeepingHandle(
                        widget.top, widget.bottom, parent.height, widget.top + grip.top, widget.top + grip.bottom))
                }
                // The pen keeps off the widget where it now stands.
                android.view.MotionEvent.ACTION_UP -> applyPendingLimitRect()
            }
            true
        }
    }

    /** Collapsed, the drawing toolbar shows only its toggle. */
    fun applyToolbarCollapsedState(collapsed: Boolean) {
        val row = binding.toolbarDrawing.toolbarToggle.parent as? android.view.ViewGroup ?: return
        for (i in 0 until row.childCount) {
            val child = row.getChildAt(i)
            if (child is ImageButton && child.id != R.id.toolbarToggle) child.visibility = if (collapsed) View.GONE else View.VISIBLE
        }
        binding.toolbarDrawing.toolbarButtonGroup.visibility = if (collapsed) View.GONE else View.VISIBLE
    }

    companion object {
        const val PAGE_W = 1404f
        const val PAGE_H = 1872f
        private const val ERASER_RADIUS = 12f
        private const val TAP_SLOP = 12f
        private const val STAMP_SIZE = 60f
        private const val STAMP_STEP = 6f
        private const val PICK_PICTURE = 7301
        private const val SELECTED_TOOL = 0xFFB0C4DE.toInt()
    }
}
