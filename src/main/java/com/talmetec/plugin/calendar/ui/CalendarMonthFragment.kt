package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.CalendarMonth
import com.talmetec.plugin.calendar.ot.CalendarUtils
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class CalendarMonthFragment @Inject constructor() : Hilt_CalendarMonthFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarMonthPresenter

    @Inject
    lateinit var syncPresenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var utils: CalendarUtils

    override val view: Int = R.layout.fragment_calendar

    /** The month's page, from its file. */
    lateinit var calendarMonth: CalendarMonth

    override val page get() = if (::calendarMonth.isInitialized) calendarMonth else null

    override fun loadPage() {
        calendarMonth = presenter.calendarMonthService.load(documentsRoot(), currentDate, Locale.getDefault())
    }

    override fun savePage() = presenter.calendarMonthService.save(documentsRoot(), currentDate, calendarMonth)

    override fun stepDate(date: LocalDate, step: Int): LocalDate = date.plusMonths(step.toLong())

    override fun pageTitle(): String = currentDate.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()))
}
