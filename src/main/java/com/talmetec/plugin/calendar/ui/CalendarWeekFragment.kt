/*
 * Shows one week's page. loadPage reads it through the presenter's week service for currentDate
 * under documentsRoot() with the default locale, and savePage writes it back the same way.
 * stepDate moves whole weeks. page stays null until the first load.
 */
package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.CalendarWeek
import com.talmetec.plugin.calendar.ot.CalendarUtils
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class CalendarWeekFragment @Inject constructor() : Hilt_CalendarWeekFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarWeekPresenter

    @Inject
    lateinit var syncPresenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var utils: CalendarUtils

    override val view: Int = R.layout.fragment_calendar

    /** The week's page, from its file. */
    lateinit var calendarWeek: CalendarWeek

    override val page get() = if (::calendarWeek.isInitialized) calendarWeek else null

    override fun loadPage() {
        calendarWeek = presenter.calendarWeekService.load(documentsRoot(), currentDate, Locale.getDefault())
    }

    override fun savePage() = presenter.calendarWeekService.save(documentsRoot(), currentDate, calendarWeek)

    override fun stepDate(date: LocalDate, step: Int): LocalDate = date.plusWeeks(step.toLong())

    /**
     * YYYY is the week-based year and w the locale's week of that year, so a late-December day
     * that falls in the next year's first week reads "W1" with the next year's number.
     */
    override fun pageTitle(): String = currentDate.format(DateTimeFormatter.ofPattern("'W'w YYYY", Locale.getDefault()))
}
