package com.talmetec.plugin.reader.ui

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.QuoteCardRenderer

/** Cover + quote → the pickings quote card. */
fun highlightBitmap(
  text: String,
  footer: String?,
  author: String?,
  cover: Bitmap,
) = QuoteCardRenderer.render(text, footer, null, 1080, 0, author, cover)
