package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement

/** Resolve the picture's own material for an ask — resolved from the card
 *  when credentials are present, its card text or caption otherwise. */
internal fun imageAskMaterial(
    creds: Triple<String, String, String>?,
    fragment: CalendarDayFragment,
    element: ImageElement,
): String =
    if (creds != null) fragment.resolveCardMaterial(element, creds)
    else element.cardText.ifBlank { element.sourceLabel }
