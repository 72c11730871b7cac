package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MissedRhizomesFragment @Inject constructor() : Hilt_MissedRhizomesFragment() {

    @Inject
    lateinit var corpusService: LedgerCorpusService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_semantic_surface
}
