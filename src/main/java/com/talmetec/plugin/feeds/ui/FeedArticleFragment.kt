package com.talmetec.plugin.feeds.ui

import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.feeds.nw.MinifluxClient
import com.talmetec.plugin.calendar.ot.ReadingSessionStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class FeedArticleFragment @Inject constructor() : Hilt_FeedArticleFragment() {

    @Inject
    lateinit var miniflux: MinifluxClient

    @Inject
    lateinit var calendarDayService: CalendarDayService

    override val view: Int = R.layout.fragment_feed_article

    /** The time the screen is in front counts as a feed reading session (the reading log's year review adds them up). */
    override fun onResume() {
        super.onResume()
        ReadingSessionStore.begin(requireContext(), "feed", arguments?.getString("ref") ?: javaClass.simpleName)
    }

    override fun onPause() {
        ReadingSessionStore.end(requireContext())
        super.onPause()
    }
}
