/*
 * Draws a day page onto a fixed-size canvas and maps later taps back to what was drawn. drawPage
 * sorts the day's events and splits them into a left lane, a right lane, a full-width lane and an
 * overflow list. It then draws the half-hour grid with those lanes and hands off to
 * drawDashboardRight for the right column. That drawer stores tap targets and writing areas in
 * volatile companion fields, which dashHitAt, ghostAt and the write-rect getters read later; the
 * lookups reflect only the latest draw made with recordHits set, until clearDashHits or
 * clearGhostRows empties them. onTouchEvent turns already-classified gesture codes into day
 * navigation and ritual steps.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.MotionEvent
import android.view.View
import com.talmetec.R
import com.talmetec.ot.PagePaints
import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.ui.CalendarDayFragment
import com.talmetec.plugin.reader.ui.BookCovers
import com.talmetec.plugin.reader.ui.BookshelfSource
import com.talmetec.plugin.reader.ui.ReaderPositionStore
import com.talmetec.ui.plugin.SurfaceFragment
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The day page: the timed schedule grid in the left column (x 20..665) and a
 * dashboard in the right column (x 715..1360) with Tasks, Memo, Notes and
 * Bookshelf zones.
 */
class CalendarDayPage {

    /** A tappable dashboard region. */
    data class DashHit(val rect: RectF, val kind: Kind, val pageKey: String = "") {
        /**
         * drawDashboardRight sets pageKey to the thumbnail's key for NOTE hits and to the shelf
         * entry's file name for BOOK hits; promote hits keep the empty default.
         */
        enum class Kind { NOTE, DOODLE, TASK_PROMOTE, MEMO_PROMOTE, BOOK }
    }

    /** Recent-note thumbnail for the Notes row. */
    data class DashThumb(val pageKey: String, val bitmap: Bitmap?, val title: String = "")

    /**
     * All state lives in this companion, so there is one set of hit maps per process, and each
     * recording draw overwrites it.
     */
    companion object {

        /**
         * Grid geometry: each row is 50px for 30 minutes, row 0 is the title bar and rows 1 to 34
         * cover 17 hours, so the grid ends at 61 + 35 × 50 = 1811.
         */
        private const val gridLeft = 20.0F
        private const val gridTop = 61.0F
        private const val cellEdgeWidth = 645.0F
        private const val cellEdgeHeight = 50.0F

        /**
         * Writing areas of the dashboard zones, set by drawPage when it
         * records hits and reset by clearDashHits.
         */
        @Volatile
        var doodleWriteRect: RectF? = null
            private set

        @Volatile
        var tasksWriteRect: RectF? = null
            private set

        @Volatile
        var memoWriteRect: RectF? = null
            private set

        /**
         * Pairs an open task with the rect of its row, so ghostAt can map a point back to the
         * task.
         */
        data class GhostRow(val open: OpenTasks.Open, val rect: RectF)

        /**
         * Filtering smooths the thumbnails and covers that drawBitmapFit scales up or down.
         */
        private val dashBitmapPaint = Paint().apply {
            isFilterBitmap = true
            isAntiAlias = true
        }

        /**
         * Replaced as a whole list only at the end of a recording draw, so readers see either the
         * old list or the complete new one.
         */
        @Volatile
        private var dashHits: List<DashHit> = emptyList()

        /** Ghost open-task rows of the last draw (hit map for ghostAt). */
        @Volatile
        private var ghostRows: List<GhostRow> = emptyList()

        private val ghostText = TextPaint(PagePaints.textSmallBlack).apply {
            color = Color.rgb(110, 110, 110)
        }
        private val ghostSince = TextPaint(PagePaints.textSmallBlackRight).apply {
            color = Color.rgb(150, 150, 150)
        }
        private val ghostCaption = TextPaint(PagePaints.textSmallBlack).apply {
            color = Color.rgb(150, 150, 150)
        }

        /**
         * The right column is 645px wide like the grid, leaving a 50px gutter between x 665 and
         * 715.
         */
        private const val rightColLeft = 715.0F
        private const val rightColRight = 1360.0F

        /**
         * Equal to gridTop, so the zone bars line up with the schedule title bar.
         */
        private const val rightColTop = 61.0F

        /** Split between the top and the bottom half of the right column. */
        private const val rightColMid = (rightColTop + 1811.0F) / 2.0F
        /**
         * Equal to the grid bottom of 61 + 35 × 50, so both columns end on one line; rightColMid
         * works out to 936.
         */
        private const val rightColBottom = 1811.0F

        /** Memo zone: the last 250px of the top half; the weather strip sits above it. */
        private const val memoTop = rightColMid - 250.0F
        /**
         * memoTop = 936 − 250 = 686 and tasksStripTop = 686 − 70 = 616; the 70px between them
         * holds the weather summary and the sparkline.
         */
        private const val tasksStripTop = memoTop - 70.0F

        /** Bookshelf zone height: 0.55 of the column width. */
        private const val doodleAreaH = (rightColRight - rightColLeft) * 0.55F
        /**
         * doodleAreaH = 645 × 0.55 = 354.75, so doodleLabelTop = 1811 − 50 − 354.75 = 1406.25, the
         * top of the Bookshelf bar.
         */
        private const val doodleLabelTop = rightColBottom - 50.0F - doodleAreaH

        /** Notes thumbnails between the Notes bar and the Bookshelf bar. */
        private const val thumbsTop = rightColMid + 50.0F + 10.0F
        /**
         * thumbsTop = 936 + 50 + 10 = 996, just below the Notes bar, and thumbsBottom = 1396.25,
         * 10px above the Bookshelf bar.
         */
        private const val thumbsBottom = doodleLabelTop - 10.0F

        /**
         * Returns the first hit in insertion order (task promote, memo promote, notes, books)
         * whose rect contains the point; null when nothing was recorded or after clearDashHits.
         */
        fun dashHitAt(x: Float, y: Float): DashHit? = dashHits.firstOrNull { it.rect.contains(x, y) }

        /** Forgets the dashboard hits and the writing areas. */
        fun clearDashHits() {
            dashHits = emptyList()
            tasksWriteRect = null
            memoWriteRect = null
            doodleWriteRect = null
        }

        /** Rect of the schedule column. */
        fun scheduleColumnRect(): RectF = RectF(0F, 0F, 685F, SurfaceFragment.PAGE_H)

        /** The two halves of the dashboard column. */
        fun rightTopHalfRect(): RectF = RectF(rightColLeft, rightColTop, rightColRight, rightColMid)
        fun rightBottomHalfRect(): RectF = RectF(rightColLeft, rightColMid, rightColRight, rightColBottom)

        /**
         * gestureResult is a code computed by the caller: 0 and 1 move one day back or forward, 2
         * and 3 step the fragment's ritual, and any other value does nothing. Every path returns
         * true.
         */
        fun onTouchEvent(view: View, motionEvent: MotionEvent, gestureResult: Int, fragment: CalendarDayFragment, calendarDay: CalendarDay): Boolean {
            // Stylus, eraser and any other non-finger tool return true here without acting.
            if (motionEvent.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) return true
            val year = calendarDay.year
            val month = calendarDay.month
            val day = calendarDay.day

            val locale = calendarDay.locale
            // LocalDate.of throws if year, month and day do not form a valid date; minusDays and
            // plusDays cross month and year ends, so 1 March goes to the last day of February.
            val localDate = LocalDate.of(year, month, day)
            return when (gestureResult) {

                0 -> {
                    CalendarNavigator.toDayPage(fragment, localDate.minusDays(1))
                    true
                }

                1 -> {
                    CalendarNavigator.toDayPage(fragment, localDate.plusDays(1))
                    true
                }

                2 -> {
                    fragment.ritualStepBack(); true
                }
                3 -> {
                    fragment.ritualStepForward(); true
                }

                else -> true
            }
        }

        /** Open task of the ghost row at the given point, if any. */
        fun ghostAt(x: Float, y: Float): OpenTasks.Open? =
            ghostRows.firstOrNull { it.rect.contains(x, y) }?.open

        /** Forgets the ghost rows. */
        fun clearGhostRows() {
            ghostRows = emptyList()
        }

        /** Full-canvas draw: the schedule grid with its event lanes on the
         *  left and the dashboard on the right. */
        fun drawPage(context: Context, canvas: Canvas, calendarDay: CalendarDay, calendarEvents: List<CalendarEvent>, recentNotes: List<DashThumb> = emptyList(), doodle: DashThumb? = null, recordHits: Boolean = true) {
            // The title is also measured later to find where the overflow text starts in the same
            // bar.
            val daySchedulesTitle = context.getString(R.string.calendar_day_schedules)

            // Filling the whole page white first clears whatever the canvas held from a previous
            // draw.
            canvas.drawRect(0F, 0F, SurfaceFragment.PAGE_W, SurfaceFragment.PAGE_H, PagePaints.fillWhite)
            // Schedule title bar.
            canvas.drawRect(gridLeft, gridTop, gridLeft + cellEdgeWidth, gridTop + cellEdgeHeight, PagePaints.fillGrey80)
            canvas.drawText(daySchedulesTitle, gridLeft + 10F, gridTop + cellEdgeHeight - 10F, PagePaints.textDefaultWhite)

            @Suppress("NAME_SHADOWING")
            val calendarEvents = calendarEvents.sortedWith(compareBy({ event -> event.startDate }, { event -> event.endDate }))

            // elevenLane is the left half of the grid, twelveLane the right half, fullLane spans
            // both halves, and fourteenLane is the overflow list shown in the title bar.
            val elevenLane = mutableListOf<CalendarEvent>()
            val twelveLane = mutableListOf<CalendarEvent>()
            val fullLane = mutableListOf<CalendarEvent>()
            val fourteenLane = mutableListOf<CalendarEvent>()

            val hour = PagePrefs.startHourOf(context, calendarDay) // negative = no timed lanes

            // Without a start hour nothing is placed on the grid and every event goes to the
            // overflow list.
            if (hour < 0) {
                fourteenLane.addAll(calendarEvents)
            } else if (!calendarDay.hasLanes) {
                fourteenLane.addAll(calendarEvents)
            } else {
                for (calendarEvent in calendarEvents) {
                    // All-day events never get a lane.
                    if (calendarEvent.allDay) {
                        fourteenLane.add(calendarEvent)
                    } else {
                        val startDate = Instant.ofEpochMilli(calendarEvent.startDate).atZone(ZoneId.systemDefault()).toLocalDateTime()

                        // Events starting before the grid's first hour overflow: with hour 7, a
                        // 6:45 start gives 405 < 420.
                        if (startDate.hour * 60 + startDate.minute < hour * 60) {
                            fourteenLane.add(calendarEvent)
                        } else {
                            val endDate = Instant.ofEpochMilli(calendarEvent.endDate).atZone(ZoneId.systemDefault()).toLocalDateTime()

                            // The grid ends 17 hours after its start. With hour 6 the limit is
                            // 1380, so an event ending at 23:30 (1410) overflows. Both checks use
                            // the local time of day only, not the date.
                            if (endDate.hour * 60 + endDate.minute > (hour + 17) * 60) {
                                fourteenLane.add(calendarEvent)
                            } else {
                                // First fit: the left lane if nothing there overlaps, else the
                                // right lane, else overflow. A 9–11, B 10–12, C 10:30–11:30 gives
                                // A left, B right, C overflow.
                                val overlap11 = checkOverlap(calendarEvent, elevenLane)

                                if (overlap11) {
                                    val overlap12 = checkOverlap(calendarEvent, twelveLane)

                                    if (overlap12) {
                                        fourteenLane.add(calendarEvent)
                                    } else {
                                        twelveLane.add(calendarEvent)
                                    }
                                } else {
                                    elevenLane.add(calendarEvent)
                                }
                            }
                        }
                    }
                }
                // Second pass over the same in-range timed events: one that overlaps nothing in
                // either lane is taken out of its lane by checkFullWidth and drawn across both
                // halves. With A and B above plus D 13–14, D moves to fullLane.
                for (calendarEvent in calendarEvents) {
                    if (!calendarEvent.allDay) {
                        val startDate = Instant.ofEpochMilli(calendarEvent.startDate).atZone(ZoneId.systemDefault()).toLocalDateTime()

                        if (startDate.hour * 60 + startDate.minute >= hour * 60) {
                            val endDate = Instant.ofEpochMilli(calendarEvent.endDate).atZone(ZoneId.systemDefault()).toLocalDateTime()

                            if (endDate.hour * 60 + endDate.minute <= (hour + 17) * 60) {
                                val fullOverlap = checkFullWidth(calendarEvent, elevenLane, twelveLane)

                                if (!fullOverlap) {
                                    fullLane.add(calendarEvent)
                                }
                            }
                        }
                    }
                }
            }

            // Bottom edge of the title bar, which is also the top of row 1.
            canvas.drawLine(
                gridLeft, gridTop + cellEdgeHeight, gridLeft + cellEdgeWidth, gridTop + cellEdgeHeight,
                PagePaints.lineDefaultBlack
            )

            // Rows 1 to 34: odd rows begin on the hour and get a full-width line, ":00" and the
            // hour label; even rows are half hours with a line starting 80px in, a grey fill and
            // ":30".
            for (index in 1 until 34 + 1) {
                if (index % 2 == 1) {
                    canvas.drawLine(
                        gridLeft, gridTop + cellEdgeHeight * index, gridLeft + cellEdgeWidth, gridTop + cellEdgeHeight * index,
                        PagePaints.lineDefaultGrey50
                    )
                    canvas.drawText(
                        ":00", 135F, gridTop + cellEdgeHeight * index + 35F, PagePaints.textSmallBlackRight
                    )
                    run {
                        if (hour > -1) {
                            // LocalTime.of needs hour + index / 2 to stay at or below 23, and
                            // index reaches 33: PagePrefs.startHourOf keeps the hour at 7 or below.
                            val nowTime = LocalTime.of(hour + index / 2, 0, 0)

                            // Both formats use the hour row and the half-hour row below it: the
                            // 24-hour digits sit low across the two rows, while the 12-hour number
                            // fills the hour row and the am/pm marker the next.
                            if (DateFormat.is24HourFormat(context)) {
                                canvas.drawText(
                                    nowTime.format(DateTimeFormatter.ofPattern("HH")), gridLeft + 40F, gridTop + cellEdgeHeight * (index + 1) + 20F, PagePaints.text60BlackCenter
                                )
                            } else {
                                val time = nowTime.format(DateTimeFormatter.ofPattern("h"))
                                val amPm = nowTime.format(DateTimeFormatter.ofPattern("a"))

                                canvas.drawText(
                                    time, gridLeft + 70F, gridTop + cellEdgeHeight * index + 40F, PagePaints.textDefaultBlackRight
                                )
                                canvas.drawText(
                                    amPm, gridLeft + 70F, gridTop + cellEdgeHeight * (index + 1) + 30F, PagePaints.textDefaultBlackRight
                                )
                            }
                        }
                    }
                } else {
                    canvas.drawLine(
                        gridLeft + 80F, gridTop + cellEdgeHeight * index, gridLeft + cellEdgeWidth, gridTop + cellEdgeHeight * index,
                        PagePaints.lineDefaultGrey50
                    )
                    // Shading only the half-hour rows makes grey and white bands alternate hour by
                    // hour.
                    canvas.drawRect(
                        gridLeft + 80F, gridTop + cellEdgeHeight * index, gridLeft + cellEdgeWidth, gridTop + cellEdgeHeight * (index + 1),
                        PagePaints.fillGrey20
                    )
                    canvas.drawText(
                        ":30", 135F, gridTop + cellEdgeHeight * index + 35F, PagePaints.textSmallBlackRight
                    )
                }
            }
            // Closing line at row 35, y = 61 + 1750 = 1811.
            canvas.drawLine(
                gridLeft, gridTop + cellEdgeHeight * (1F + 34F), gridLeft + cellEdgeWidth, gridTop + cellEdgeHeight * (1F + 34F),
                PagePaints.lineDefaultBlack
            )

            // Time column separator.
            canvas.drawLine(
                gridLeft + 120F, gridTop + cellEdgeHeight * 1F, gridLeft + 120F, gridTop + cellEdgeHeight * (1F + 34F),
                PagePaints.lineDefaultBlack
            )

            // The time column ends at gridLeft + 120, so the left lane spans 120..382.5, the right
            // lane 382.5..645 and the full lane 120..645 of the grid.
            if (elevenLane.isNotEmpty()) drawEventLane(canvas, hour, elevenLane, 120F, 262.5F)
            if (twelveLane.isNotEmpty()) drawEventLane(canvas, hour, twelveLane, 382.5F, 262.5F)
            if (fullLane.isNotEmpty()) drawEventLane(canvas, hour, fullLane, 120F, 525F)
            // The overflow list (all-day events, events outside the grid hours, a third overlap)
            // is named in the title bar, after the title.
            if (fourteenLane.isNotEmpty()) {
                // Overflow titles start 30px after the title, end 10px before the bar's right
                // edge, and are ellipsized to fit.
                val overflowLeft = gridLeft + 30F + PagePaints.textDefaultWhite.measureText(daySchedulesTitle)
                PagePaints.drawEllipsizedText(canvas, fourteenLane.joinToString(" · ") { it.title },
                    PagePaints.textDefaultWhite, overflowLeft, gridTop + cellEdgeHeight - 10F, gridLeft + cellEdgeWidth - 10F - overflowLeft)
            }

            // Emptied on every draw, so ghostAt returns null until the list is filled again.
            ghostRows = emptyList()
            drawDashboardRight(context, canvas, LocalDate.of(calendarDay.year, calendarDay.month, calendarDay.day), recentNotes, doodle, recordHits)
        }

        /** Right-column dashboard: Tasks with the weather strip, Memo, recent
         *  Notes and the Bookshelf; the tap targets go to [dashHits] and the
         *  writing areas are published when [recordHits] is set. */
        private fun drawDashboardRight(context: Context, canvas: Canvas, date: LocalDate, recentNotes: List<DashThumb>, doodle: DashThumb?, recordHits: Boolean = true) {
            val tasksTitle = context.getString(R.string.calendar_day_tasks)
            // Hits are gathered here and published to dashHits only at the end, and only when
            // recordHits is set.
            val hits = mutableListOf<DashHit>()

            canvas.drawRect(rightColLeft, rightColTop, rightColRight, rightColBottom, PagePaints.lineDefaultBlack)
            canvas.drawLine(rightColLeft, rightColMid, rightColRight, rightColMid, PagePaints.lineDefaultBlack)

            // Tasks zone.
            drawZoneLabel(canvas, rightColTop, tasksTitle)
            // The promote key covers the arrow cell of the Tasks bar drawn just above.
            hits.add(DashHit(promoteGlyphRect(rightColTop), DashHit.Kind.TASK_PROMOTE))
            drawRuled(canvas, rightColTop + 50F, tasksStripTop)
            if (recordHits) {
                // The Tasks writing area runs from under the bar to the top of the weather strip,
                // y 111 to 616.
                tasksWriteRect = RectF(rightColLeft, rightColTop + 50F, rightColRight, tasksStripTop)
            }
            drawTasksWeatherMoon(context, canvas, date)

            // Memo zone.
            canvas.drawLine(rightColLeft, memoTop, rightColRight, memoTop, PagePaints.lineDefaultBlack)
            drawZoneLabel(canvas, memoTop, "Memo")
            hits.add(DashHit(promoteGlyphRect(memoTop), DashHit.Kind.MEMO_PROMOTE))
            drawRuled(canvas, memoTop + 50F, rightColMid)
            if (recordHits) {
                memoWriteRect = RectF(rightColLeft, memoTop + 50F, rightColRight, rightColMid)
            }

            // Notes zone: three thumbnail cells with their titles below.
            drawZoneLabel(canvas, rightColMid, "Notes")
            val gap = 14F
            // cellW = (645 − 4 × 14) / 3 ≈ 196.3, so the cells start at x 729, 939.3 and 1149.7
            // and the last one ends 14px short of 1360.
            val cellW = (rightColRight - rightColLeft - 4 * gap) / 3F
            val titleH = 50F
            for (i in 0 until 3) {
                val cl = rightColLeft + gap + i * (cellW + gap)
                // The bottom 50px is kept for the title, so a cell spans y 996 to 1346.25.
                val cell = RectF(cl, thumbsTop, cl + cellW, thumbsBottom - titleH)
                canvas.drawRect(cell, PagePaints.lineDefaultGrey50)
                val thumb = recentNotes.getOrNull(i)
                // A missing entry or a null bitmap leaves an empty frame with no hit and no title.
                if (thumb?.bitmap != null) {
                    drawBitmapFit(canvas, thumb.bitmap, cell)
                    hits.add(DashHit(cell, DashHit.Kind.NOTE, thumb.pageKey))
                    // ifBlank turns a whitespace-only title into an empty one, so no label is
                    // drawn for it.
                    val name = thumb.title.ifBlank { "" }
                    if (name.isNotEmpty()) {
                        val clipped = TextUtils.ellipsize(name, PagePaints.textSmallBlack, cellW, TextUtils.TruncateAt.END).toString()
                        val tw = PagePaints.textSmallBlack.measureText(clipped)
                        canvas.drawText(clipped, cell.centerX() - tw / 2F, thumbsBottom - 10F, PagePaints.textSmallBlack)
                    }
                }
            }
            // The placeholder appears only for an empty list; entries whose bitmaps are all null
            // leave blank cells with no text.
            if (recentNotes.isEmpty()) {
                canvas.drawText("No notes yet", rightColLeft + gap, thumbsTop + 40F, PagePaints.textSmallBlack)
            }

            // Bookshelf zone: the most recently read books.
            canvas.drawLine(rightColLeft, doodleLabelTop, rightColRight, doodleLabelTop, PagePaints.lineDefaultBlack)
            drawZoneLabel(canvas, doodleLabelTop, "Bookshelf")
            if (recordHits) {
                // doodleWriteRect covers the Bookshelf area below its bar, y 1456.25 to 1811.
                doodleWriteRect = RectF(rightColLeft, doodleLabelTop + 50F, rightColRight, rightColBottom)
            }
            // Any exception thrown while listing or sorting ends this zone without a message; hits
            // already added stay in the list and are still published.
            runCatching {
                val touched = ReaderPositionStore.lastReadTimes(context)
                // Keeps entries that have a last-read time, newest first, at most three; lookups
                // use keyOf, so a file matches its stored key without the extension.
                val books = BookshelfSource.list(context)
                    .filter { touched.containsKey(keyOf(it)) }
                    .sortedByDescending { touched[keyOf(it)] ?: 0L }
                    .take(3)
                // Covers span y 1466.25 to 1761, and the titles sit on a baseline at 1801.
                val top = doodleLabelTop + 50F + 10F
                val bottom = rightColBottom - titleH
                books.forEachIndexed { i, entry ->
                    val cl = rightColLeft + gap + i * (cellW + gap)
                    val cell = RectF(cl, top, cl + cellW, bottom)
                    canvas.drawRect(cell, PagePaints.lineDefaultGrey50)
                    // A cover that fails to load is caught by itself, so the frame, the hit and
                    // the title are still drawn.
                    runCatching { drawBitmapFit(canvas, BookCovers.cover(context, entry), cell) }
                    // The BOOK hit carries entry.name with its extension, not the keyOf key used
                    // for the lookup.
                    hits.add(DashHit(cell, DashHit.Kind.BOOK, entry.name))
                    val clipped = TextUtils.ellipsize(entry.title, PagePaints.textSmallBlack, cellW, TextUtils.TruncateAt.END).toString()
                    val tw = PagePaints.textSmallBlack.measureText(clipped)
                    canvas.drawText(clipped, cell.centerX() - tw / 2F, rightColBottom - 10F, PagePaints.textSmallBlack)
                }
                if (books.isEmpty()) {
                    canvas.drawText("Nothing mid-read yet", rightColLeft + gap, top + 40F, PagePaints.textSmallBlack)
                }
            }
            // With recordHits false, the previous dashHits and write rects stay in place.
            if (recordHits) {
                dashHits = hits
            }
        }

        /** Page key of a shelf entry: its file name without the extension. */
        private fun keyOf(e: BookshelfSource.Entry): String = e.name.substringBeforeLast('.')

        /** Right-column zone bar: a full-width label row with a `→` promote
         *  glyph at its right end. */
        private fun drawZoneLabel(canvas: Canvas, top: Float, text: String) {
            // A 50px bar; the text baselines sit 12px above its bottom.
            canvas.drawRect(rightColLeft, top, rightColRight, top + 50F, PagePaints.fillGrey80)
            canvas.drawText(text, rightColLeft + 12F, top + 50F - 12F, PagePaints.textDefaultWhite)
            canvas.drawText("\u2192", rightColRight - 50F + 12F, top + 50F - 12F, PagePaints.textDefaultWhite)
        }

        /** The `→` cell of a right-column zone row (50px promote key). */
        private fun promoteGlyphRect(top: Float) = RectF(rightColRight - 50F, top, rightColRight, top + 50F)

        /**
         * Draws a separator at y 616, the summary on a baseline at 644 ellipsized to 621px, and
         * then the sparkline under it.
         */
        private fun drawTasksWeatherMoon(context: Context, canvas: Canvas, date: LocalDate) {
            canvas.drawLine(
                rightColLeft, tasksStripTop, rightColRight, tasksStripTop,
                PagePaints.lineDefaultGrey50
            )
            val textY = tasksStripTop + 28F
            val padL = rightColLeft + 12F
            val padR = rightColRight - 12F
            PagePaints.drawEllipsizedText(canvas, WeatherMoon.summary(context, date), PagePaints.textSmallBlack, padL, textY, padR - padL)

            // Hourly sparkline of the day's values under the summary line.
            val temps = WeatherMoon.hourly(context, date)
            // At least two values are needed to draw one segment.
            if (temps.size >= 2) {
                val lo = temps.minOrNull() ?: return
                val hi = temps.maxOrNull() ?: return
                // Ranges of 0.5 or less use a span of 1, so a flat series divides by 1 instead of
                // 0 and lies along the bottom.
                val span = (hi - lo).takeIf { it > 0.5F } ?: 1F
                val top = tasksStripTop + 36F
                val bottom = memoTop - 8F
                // The sparkline is 621px wide; 24 values give stepX = 621 / 23 = 27px.
                val stepX = (padR - padL) / (temps.size - 1).toFloat()
                var px = padL
                // The y axis is inverted: lo maps to bottom 678, and hi maps to top 652 when the
                // span is hi − lo.
                var py = bottom - ((temps[0] - lo) / span) * (bottom - top)
                for (i in 1 until temps.size) {
                    val x = padL + stepX * i
                    val y = bottom - ((temps[i] - lo) / span) * (bottom - top)
                    canvas.drawLine(px, py, x, y, PagePaints.lineDefaultGrey50)
                    px = x
                    py = y
                }
            }
        }

        /** Ruled lines every 50px between [top] and [bottom]. */
        private fun drawRuled(canvas: Canvas, top: Float, bottom: Float) {
            // For Memo, top 736 and bottom 936 give lines at 786, 836 and 886; the −1 drops a line
            // at 936 that would double the zone's bottom edge.
            var y = top + 50F
            while (y < bottom - 1F) {
                canvas.drawLine(rightColLeft, y, rightColRight, y, PagePaints.lineDefaultGrey50)
                y += 50F
            }
        }

        /**
         * Scales uniformly to fit inside an 8px inset and centres the result, upscaling small
         * bitmaps too: a 1000 × 1404 image in a 196.3 × 350.25 cell uses scale 0.180 and draws
         * about 180 × 253.
         */
        private fun drawBitmapFit(canvas: Canvas, bmp: Bitmap, rect: RectF) {
            // Zero-sized bitmaps or cells too small for the padding draw nothing, which avoids
            // dividing by zero or a negative size.
            if (bmp.width <= 0 || bmp.height <= 0) return
            val pad = 8F
            val availW = rect.width() - 2 * pad
            val availH = rect.height() - 2 * pad
            if (availW <= 0 || availH <= 0) return
            val scale = minOf(availW / bmp.width, availH / bmp.height)
            val w = bmp.width * scale
            val h = bmp.height * scale
            val dl = rect.left + (rect.width() - w) / 2F
            val dt = rect.top + (rect.height() - h) / 2F
            canvas.drawBitmap(bmp, null, RectF(dl, dt, dl + w, dt + h), dashBitmapPaint)
        }

        private fun drawEventLane(canvas: Canvas, hour: Int, filterEventLane: MutableList<CalendarEvent>, lane: Float, laneWidth: Float) {
            for (calendarEvent in filterEventLane) {
                val startDate = Instant.ofEpochMilli(calendarEvent.startDate).atZone(ZoneId.systemDefault()).toLocalDateTime()
                val endDate = Instant.ofEpochMilli(calendarEvent.endDate).atZone(ZoneId.systemDefault()).toLocalDateTime()

                // Top offset = 50 + (minutes since the grid start) / 30 × 50. With hour 7, a 9:15
                // start gives 135 minutes, an offset of 275 and y = 336.
                val calendarEventHeight = cellEdgeHeight * 1F + (startDate.hour * 60 + startDate.minute - hour * 60) / 30F * cellEdgeHeight

                val calendarEventEndHeight = cellEdgeHeight * 1F + (endDate.hour * 60 + endDate.minute - hour * 60) / 30F * cellEdgeHeight

                // A 5px margin on each side keeps neighbouring blocks apart; the fill is drawn
                // before the outline so the border stays on top.
                val eventMargin = 5F
                canvas.drawRect(
                    gridLeft + lane + eventMargin, gridTop + calendarEventHeight, gridLeft + lane + laneWidth - eventMargin, gridTop + calendarEventEndHeight,
                    PagePaints.fillGrey10
                )
                canvas.drawRect(
                    gridLeft + lane + eventMargin, gridTop + calendarEventHeight, gridLeft + lane + laneWidth - eventMargin, gridTop + calendarEventEndHeight,
                    PagePaints.lineDefaultBlack
                )

                // The title starts 15px in on a baseline 23px below the block top, within
                // laneWidth − 20.
                PagePaints.drawEllipsizedText(
                    canvas, calendarEvent.title,
                    PagePaints.textSmallBlack, gridLeft + lane + 15F, gridTop + calendarEventHeight + 33F - 10F, laneWidth - 20F
                )
            }
        }

        /**
         * Tests half-open intervals: either an existing event contains the new start, or the new
         * event contains the existing start. Back-to-back events such as 9–10 and 10–11 do not
         * overlap and can share a lane.
         */
        private fun checkOverlap(event: CalendarEvent, filterEventLane: List<CalendarEvent>): Boolean {
            for (calendarEvent in filterEventLane) {
                if (calendarEvent.startDate <= event.startDate && event.startDate < calendarEvent.endDate) {
                    return true
                } else if (event.startDate <= calendarEvent.startDate && calendarEvent.startDate < event.endDate) {
                    return true
                }
            }
            return false
        }

        /**
         * Uses the same overlap test against both lanes, skipping entries with the event's own id,
         * and returns true on the first overlap. If there is none, it removes the event from the
         * lane lists passed in before returning false.
         */
        private fun checkFullWidth(event: CalendarEvent, filterEventLane11: MutableList<CalendarEvent>, filterEventLane12: MutableList<CalendarEvent>): Boolean {
            for (calendarEvent in filterEventLane11) {
                if (calendarEvent.id != event.id) {
                    if (calendarEvent.startDate <= event.startDate && event.startDate < calendarEvent.endDate) {
                        return true
                    } else if (event.startDate <= calendarEvent.startDate && calendarEvent.startDate < event.endDate) {
                        return true
                    }
                }
            }
            for (calendarEvent in filterEventLane12) {
                if (calendarEvent.id != event.id) {
                    if (calendarEvent.startDate <= event.startDate && event.startDate < calendarEvent.endDate) {
                        return true
                    } else if (event.startDate <= calendarEvent.startDate && calendarEvent.startDate < event.endDate) {
                        return true
                    }
                }
            }
            // Removing the event from its lane keeps it from being drawn a second time when the
            // caller adds it to fullLane.
            filterEventLane11.remove(event)
            filterEventLane12.remove(event)
            return false
        }
    }
}
