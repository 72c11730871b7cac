package com.talmetec.plugin.reader.ui

import android.graphics.Bitmap

import com.talmetec.plugin.calendar.ot.PanelOcr

/**
 * Runs OCR over a captured comic-panel bitmap and returns the recognized text; "" when
 * recognition fails.
 */
internal suspend fun recognizeComicText(bmp: Bitmap): String {
  // An OCR failure and an image with no text both return "".
  return runCatching { PanelOcr.recognizeImage(bmp) }.getOrDefault("")
}
