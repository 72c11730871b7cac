package com.talmetec.plugin.calendar.ui

import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.CalendarUtils
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import dagger.hilt.android.AndroidEntryPoint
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
}
