package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.plugin.feeds.nw.MinifluxClient
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ReadingLogFragment @Inject constructor() : Hilt_ReadingLogFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var chatService: LedgerChatService

    @Inject
    lateinit var miniflux: MinifluxClient

    @Inject
    lateinit var corpusService: LedgerCorpusService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    override val view: Int = R.layout.fragment_reading_log
}
