package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * A private top-level constant, visible only within this file.
 */
private const val BOOKING_PREFIX = "booking-"

@AndroidEntryPoint
class LedgerItemsFragment @Inject constructor() : Hilt_LedgerItemsFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    @Inject
    lateinit var corpusService: LedgerCorpusService

    override val view: Int = R.layout.fragment_ledger_items
}
