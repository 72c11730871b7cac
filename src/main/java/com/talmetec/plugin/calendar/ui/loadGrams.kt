package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement

/** The star images the fragment collects for the given scope. */
internal fun loadGrams(fragment: CalendarDayFragment, scope: String): List<ImageElement> = fragment.collectScopedStars(scope)
