package com.talmetec.plugin.calendar.ui

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import java.io.File
import java.time.LocalDate

/**
 * The navigator of a semantic screen: tapping it goes back to the calendar's day page. The screen
 * covers the whole ledger, so it has no date window of its own.
 */
class SemanticNavBar(
    private val host: Fragment,
    navigator: ImageView,
    calendarDayService: CalendarDayService,
    calendarPatternService: CalendarPatternService,
    documentsRoot: () -> File,
) {
    init {
        navigator.setOnClickListener {
            NavHostFragment.findNavController(host).navigate(R.id.action_to_calendar_day)
        }
    }

    /** The dates the screen is narrowed to, or null for all of them. */
    fun window(): Pair<LocalDate, LocalDate>? = null
}
