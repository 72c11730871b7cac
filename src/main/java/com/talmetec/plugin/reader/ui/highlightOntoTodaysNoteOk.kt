package com.talmetec.plugin.reader.ui

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.LocalDate

/**
 * Renders the quote card and places it on today's note; any failure is just
 * "didn't file", not a crash.
 */
fun highlightOntoTodaysNoteOk(
  text: String,
  footer: String,
  author: String,
  cover: Bitmap,
  fragment: ReaderFragment,
  page: String?,
  src: String?,
  label: String,
): Boolean = runCatching {
  // A throw from rendering or placing both ends as false.
  val card = highlightBitmap(text, footer, author, cover)
  // Always files under today's date; the raw quote goes along as shadow.
  PickingsPlacement.place(
    fragment.calendarDayService, fragment.documentsRoot(), card, LocalDate.now(),
    page, src, label, shadow = text,
  )
  // Place's own return value is not checked.
  true
}.getOrDefault(false)
