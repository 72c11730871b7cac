package com.talmetec.plugin.chat.fi

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import javax.inject.Inject

/**
 * The corpus the ledger chat searches: the user's own calendar days, read through the day service.
 * Both dependencies come through the constructor, so they are there while it runs.
 */
class LedgerCorpusService @Inject constructor(
    private val calendarDayService: CalendarDayService,
    private val context: Context,
)
