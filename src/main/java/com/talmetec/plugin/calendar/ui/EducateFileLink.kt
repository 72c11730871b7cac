package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.michaelfilter.nw.IntakePageStore

/** Files the looked-up link with its term and description under "educate" for the current date. */
internal class EducateFileLink(private val fragment: CalendarDayFragment, private val url: String, private val term: String, private val desc: String) {
    /**
     * The stored text joins term and description with an em dash, as "term — desc".
     */
    suspend fun run() { IntakePageStore.fileLink(fragment.requireContext(), fragment.currentDate, "educate", url, "$term — $desc") }
}
