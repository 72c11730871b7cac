package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Stroke

/**
 * Read the text of the selected strokes.
 */
internal suspend fun CalendarDayFragment.askAboutSelectionText(strokes: List<Stroke>?): String = selectionText(strokes)
