package com.talmetec.plugin.calendar

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.talmetec.R
import androidx.navigation.fragment.NavHostFragment
import java.time.LocalDate

/** Opens the day page of a date, or a note page inside that day, from any screen. */
object CalendarNavigator {

    fun toDayPage(from: Fragment, date: LocalDate) =
        NavHostFragment.findNavController(from).navigate(R.id.action_to_calendar_day, bundleOf("date" to date.toString()))

    fun toDayNote(from: Fragment, date: LocalDate, notePage: String) =
        NavHostFragment.findNavController(from).navigate(
            R.id.action_to_calendar_day, bundleOf("date" to date.toString(), "notePage" to notePage),
        )
}
