package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.PanelOcr

// Recognises the text of the note image via PanelOcr.
internal suspend fun recognizeNoteText(bmp: Bitmap): String = PanelOcr.recognizeImage(bmp)
