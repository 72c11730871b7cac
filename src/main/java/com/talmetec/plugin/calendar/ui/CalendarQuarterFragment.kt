package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.CalendarQuarter
import com.talmetec.plugin.calendar.ot.CalendarUtils
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class CalendarQuarterFragment @Inject constructor() : Hilt_CalendarQuarterFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarQuarterPresenter

    @Inject
    lateinit var syncPresenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var utils: CalendarUtils

    override val view: Int = R.layout.fragment_calendar

    /** The quarter's page, from its file. */
    lateinit var calendarQuarter: CalendarQuarter

    override val page get() = if (::calendarQuarter.isInitialized) calendarQuarter else null

    override fun loadPage() {
        calendarQuarter = presenter.calendarQuarterService.load(documentsRoot(), currentDate, Locale.getDefault())
    }

    override fun savePage() = presenter.calendarQuarterService.save(documentsRoot(), currentDate, calendarQuarter)

    override fun stepDate(date: LocalDate, step: Int): LocalDate = date.plusMonths(3L * step)

    override fun pageTitle(): String = currentDate.format(DateTimeFormatter.ofPattern("'Q'Q yyyy", Locale.getDefault()))
}
