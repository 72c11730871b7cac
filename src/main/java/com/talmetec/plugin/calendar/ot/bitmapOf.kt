/*
 * Suspending wrapper that returns the payload's page bitmap, which may be null.
 */
package com.talmetec.plugin.calendar.ot

import android.graphics.Bitmap

internal suspend fun bitmapOf(payload: LedgerSendExport.Payload): Bitmap? =
  payload.bitmap()
