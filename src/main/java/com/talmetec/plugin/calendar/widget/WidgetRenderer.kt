package com.talmetec.plugin.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Draws the calendar widget's picture of a day from its day file: the day page's ink, or its open
 * tasks and typed notes.
 */
object WidgetRenderer {

    enum class Mode { PAGE, TASKS_NOTES }

    /** The day as its file holds it; null when the day has no file or it can't be read. */
    fun loadCalendarDay(ctx: Context, date: LocalDate): CalendarDay? = runCatching {
        CalendarDayService.create(ctx).loadOrNull(LedgerPaths.documentsRoot(ctx), date, Locale.getDefault())
    }.getOrNull()

    /** The lines the [mode] picture of [date] shows under its heading. */
    fun lines(ctx: Context, date: LocalDate, mode: Mode): List<String> {
        val day = loadCalendarDay(ctx, date) ?: return emptyList()
        return when (mode) {
            Mode.PAGE -> emptyList()
            Mode.TASKS_NOTES -> openTasks(day).map { "☐ ${it.text}" } + day.textElements.map { it.text }.filter { it.isNotBlank() }
        }
    }

    /** The day's tasks still to do, as its page lists them. */
    fun openTasks(day: CalendarDay): List<LedgerItem> = day.ledgerItems.filter {
        it.kind == LedgerItem.Kind.TASK && !it.done && !it.proposed && it.stage != "done" && it.id !in day.deletedItemIds
    }

    fun render(ctx: Context, date: LocalDate, mode: Mode, widthDp: Int, heightDp: Int): Bitmap {
        val (bitmap, canvas) = canvasFor(ctx, widthDp, heightDp)
        val y = heading(ctx, canvas, date)
        if (mode == Mode.PAGE) {
            loadCalendarDay(ctx, date)?.let { drawInk(canvas, it.calendarStrokes.values.flatten() + it.noteStrokes.values.flatten(), y) }
        } else {
            drawLines(ctx, canvas, lines(ctx, date, mode), y)
        }
        return bitmap
    }

    /** A white bitmap of the widget's size in pixels, kept within the screen's area. */
    internal fun canvasFor(ctx: Context, widthDp: Int, heightDp: Int): Pair<Bitmap, Canvas> {
        val density = ctx.resources.displayMetrics.density
        val w = (widthDp.coerceAtLeast(40) * density).toInt()
        val h = (heightDp.coerceAtLeast(40) * density).toInt()
        val scale = WidgetBitmapBudget.capScale(ctx, w, h)
        val bitmap = Bitmap.createBitmap((w * scale).toInt().coerceAtLeast(1), (h * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        return bitmap to Canvas(bitmap).apply { drawColor(Color.WHITE); scale(scale * density, scale * density) }
    }

    private fun paint(size: Float, bold: Boolean = false) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = size
        isFakeBoldText = bold
    }

    /** The date at the top; returns where the next line goes (in dp). */
    internal fun heading(ctx: Context, canvas: Canvas, date: LocalDate): Float {
        canvas.drawText(date.format(DateTimeFormatter.ofPattern("EEEE, MMM d")), 8f, 22f, paint(16f, bold = true))
        return 30f
    }

    /** Draws [lines] one under another from [top]; returns the next free line's top. */
    internal fun drawLines(ctx: Context, canvas: Canvas, lines: List<String>, top: Float): Float {
        var y = top
        val p = paint(13f)
        for (line in lines) {
            y += 18f
            canvas.drawText(line, 8f, y, p)
        }
        return y
    }

    /** The strokes, scaled to fit below [top]. */
    private fun drawInk(canvas: Canvas, strokes: List<Stroke>, top: Float) {
        val points = strokes.flatMap { it.strokePoints }
        if (points.isEmpty()) return
        val bounds = RectF(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y })
        val areaW = canvas.clipBounds.width().toFloat()
        val s = minOf(areaW / bounds.width().coerceAtLeast(1f), 1f)
        val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.5f; color = Color.BLACK }
        for (stroke in strokes) {
            val path = Path()
            stroke.strokePoints.forEachIndexed { i, pt ->
                val x = (pt.x - bounds.left) * s + 4f
                val y = (pt.y - bounds.top) * s + top
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            canvas.drawPath(path, ink)
        }
    }
}
