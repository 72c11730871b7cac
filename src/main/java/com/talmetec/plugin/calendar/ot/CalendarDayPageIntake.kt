package com.talmetec.plugin.calendar.ot

/**
 * The day page's intake: the "All Stars" boards that shared and starred things are filed on, one
 * per kind. Their grams stand on the page keyed "intake", told apart by the element's intake kind.
 */
class CalendarDayPageIntake {

    data class Kind(val title: String, val kindKey: String)

    companion object {
        const val PAGE = "intake"

        val kinds: List<Kind> = listOf(
            Kind("Read", "read"),
            Kind("Watch", "watch"),
            Kind("Listen", "listen"),
            Kind("Educate", "educate"),
        )
    }
}
