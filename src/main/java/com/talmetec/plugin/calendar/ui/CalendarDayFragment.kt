package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.CalendarUtils
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import javax.inject.Inject

/**
 * Both constants are private to this file, so the other CalendarDayFragment files can't read them.
 */
private const val PICK_ROWS_PAGE = 40

private const val PICK_DAY_BUDGET = 40

@AndroidEntryPoint
class CalendarDayFragment @Inject constructor() : Hilt_CalendarDayFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarDayPresenter

    @Inject
    lateinit var syncPresenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var utils: CalendarUtils

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var chatService: LedgerChatService

    @Inject
    lateinit var corpusService: LedgerCorpusService

    override val view: Int = R.layout.fragment_calendar

    /** The day's page, from its file. */
    lateinit var calendarDay: CalendarDay

    override val page get() = if (::calendarDay.isInitialized) calendarDay else null

    override fun loadPage() {
        calendarDay = calendarDayService.load(documentsRoot(), currentDate, null, Locale.getDefault())
    }

    override fun savePage() = calendarDayService.save(documentsRoot(), currentDate, calendarDay)

    /** An erased stroke stays erased when another copy of the day is merged in. */
    override fun strokesRemoved(strokes: List<Stroke>) {
        strokes.map { it.strokeId.toString() }.filterNot { it in calendarDay.deletedStrokeIds }.forEach { calendarDay.deletedStrokeIds += it }
    }

    override val pageImages get() = calendarDay.imageElements

    override fun stepDate(date: LocalDate, step: Int): LocalDate = date.plusDays(step.toLong())

    override fun pageTitle(): String = currentDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
}
