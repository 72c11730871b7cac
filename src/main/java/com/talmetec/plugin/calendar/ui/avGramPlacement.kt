package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Attachment

import java.io.File

/** Places the recorded AV-gram card onto the open day's pickings. */
suspend fun avGramPlacement(
    fragment: CalendarDayFragment,
    att: Attachment,
    file: File,
    text: String
): Boolean = fragment.placeAvGramOnPickings(att, file, text)
