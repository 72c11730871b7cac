/*
 * Loads a bitmap from url using the fragment's focus configuration.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence

/**
 * ctx must be non-null by the time load runs.
 */
private class BitmapLoader(private val ctx: Context?, private val url: String, private val fragment: CorrespondenceFragment) { fun load(): Bitmap? = LedgerCorrespondence.loadImage(ctx!!, url, fragment.focusCfg()) }
