package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement

/** A tagged picture's task material — resolved from the card when credentials
 *  are present (its card text if that fails), its card text or caption
 *  otherwise. Called off the main thread by the caller. */
internal fun imageTaskMaterial(
    creds: Triple<String, String, String>?,
    element: ImageElement,
    fragment: CalendarDayFragment,
): String =
    if (creds != null) {
        // With credentials, a failed resolve falls back to the card text only. A blank result is
        // left to the caller's label fallback.
        runCatching { fragment.resolveCardMaterial(element, creds) }
            .getOrElse { element.cardText }
    } else {
        element.cardText.ifBlank { element.sourceLabel }
    }
