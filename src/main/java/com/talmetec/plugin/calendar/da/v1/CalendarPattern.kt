package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass
import com.talmetec.plugin.calendar.da.v2.Calendar
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.da.v2.CalendarMonth
import java.util.Locale

/**
 * Which page style and which note page each kind of calendar page of one year uses. A page is a
 * style key of a v2 page's calendarStrokes/calendarValues, a note a key of its noteStrokes. An
 * empty string means "not chosen"; [fill] puts the defaults in its place.
 */
@JsonClass(generateAdapter = true)
data class CalendarPattern(
    val year: Int,
    val locale: Locale,
    var yearPage: String = "",
    var yearNote: String = "",
    var quarterPage: String = "",
    var quarterNote: String = "",
    var monthPage: String = "",
    var monthNote: String = "",
    var weekPage: String = "",
    var weekNote: String = "",
    var dayPage: String = "",
    var dayNote: String = ""
) {

    /**
     * A copy with every blank page set to the default style and every blank note to the first
     * note page; chosen values are kept.
     */
    fun fill(): CalendarPattern = copy(
        yearPage = yearPage.ifBlank { DEFAULT_PAGE },
        yearNote = yearNote.ifBlank { DEFAULT_NOTE },
        quarterPage = quarterPage.ifBlank { DEFAULT_PAGE },
        quarterNote = quarterNote.ifBlank { DEFAULT_NOTE },
        monthPage = monthPage.ifBlank { DEFAULT_PAGE },
        monthNote = monthNote.ifBlank { DEFAULT_NOTE },
        weekPage = weekPage.ifBlank { DEFAULT_PAGE },
        weekNote = weekNote.ifBlank { DEFAULT_NOTE },
        dayPage = dayPage.ifBlank { DEFAULT_PAGE },
        dayNote = dayNote.ifBlank { DEFAULT_NOTE },
    )

    /**
     * Makes sure the day has the slots this pattern names for day pages (an empty stroke list and
     * value map under the day page style, an empty stroke list under the day note) before it is
     * saved. Existing strokes and values are left as they are.
     */
    fun updateDay(day: CalendarDay) = update(day, dayPage, dayNote)

    /** Gives [page] the slots of the page style [style] and the note page [note], as [updateDay] does for a day. */
    fun update(page: Calendar, style: String, note: String) {
        page.calendarStrokes.getOrPut(style.ifBlank { DEFAULT_PAGE }) { emptyList() }
        page.calendarValues.getOrPut(style.ifBlank { DEFAULT_PAGE }) { emptyMap() }
        page.noteStrokes.getOrPut(note.ifBlank { DEFAULT_NOTE }) { emptyList() }
    }

    companion object {
        const val DEFAULT_PAGE = CalendarMonth.DEFAULT_STYLE
        const val DEFAULT_NOTE = "0"
    }
}
