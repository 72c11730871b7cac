/*
 * Shows one year's page. loadPage reads it through the presenter's year service for currentDate
 * under documentsRoot() with the default locale, and savePage writes it back the same way.
 * stepDate moves whole years. page stays null until the first load.
 */
package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.plugin.calendar.da.v2.CalendarYear
import com.talmetec.plugin.calendar.ot.CalendarUtils
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class CalendarYearFragment @Inject constructor() : Hilt_CalendarYearFragment() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var presenter: CalendarYearPresenter

    @Inject
    lateinit var syncPresenter: CalendarGoogleDriveSyncPresenter

    @Inject
    lateinit var utils: CalendarUtils

    override val view: Int = R.layout.fragment_calendar

    /** The year's page, from its file. */
    lateinit var calendarYear: CalendarYear

    override val page get() = if (::calendarYear.isInitialized) calendarYear else null

    override fun loadPage() {
        calendarYear = presenter.calendarYearService.load(documentsRoot(), currentDate, Locale.getDefault())
    }

    override fun savePage() = presenter.calendarYearService.save(documentsRoot(), currentDate, calendarYear)

    /**
     * plusYears clamps to a valid day: stepping one year from 29 February lands on 28 February,
     * and further steps stay on the 28th.
     */
    override fun stepDate(date: LocalDate, step: Int): LocalDate = date.plusYears(step.toLong())

    override fun pageTitle(): String = currentDate.format(DateTimeFormatter.ofPattern("yyyy", Locale.getDefault()))
}
