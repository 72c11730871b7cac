package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ui.CalendarDayFragment.GramPlace

/**
 * Placements of the gram with the given [key] — [gramPlacements].
 */
internal suspend fun CalendarDayFragment.loadGramPlaces(key: String): List<GramPlace> =
	gramPlacements(key)
