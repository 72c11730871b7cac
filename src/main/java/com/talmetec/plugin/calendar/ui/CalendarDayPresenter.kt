package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarEventsService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import javax.inject.Inject

/**
 * The day page's presenter: the day's file, the year's pattern and the calendar events.
 */
class CalendarDayPresenter @Inject constructor() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    @Inject
    lateinit var calendarEventsService: CalendarEventsService

    /**
     * Saves [day] with the year's [pattern] (the day first gets the slots the pattern names);
     * with [redraw] the page is drawn again.
     */
    fun save(fragment: CalendarDayFragment, binding: com.talmetec.databinding.FragmentCalendarBinding, day: com.talmetec.plugin.calendar.da.v2.CalendarDay,
             pattern: com.talmetec.plugin.calendar.da.v1.CalendarPattern, date: java.time.LocalDate, redraw: Boolean) {
        val root = fragment.documentsRoot()
        pattern.updateDay(day)
        calendarDayService.save(root, date, day)
        calendarPatternService.save(root, date, pattern)
        if (redraw) binding.surfaceView.post { fragment.redrawSurface() }
    }

    /** Fills [day]'s events with the device calendar's of [date], laid out in the page's hour lanes; a calendar off or unread leaves them. */
    fun loadEvents(context: android.content.Context, day: com.talmetec.plugin.calendar.da.v2.CalendarDay, date: java.time.LocalDate) {
        calendarEventsService.events(context, date)?.let { day.events = it.toMutableList(); day.hasLanes = true }
    }
}
