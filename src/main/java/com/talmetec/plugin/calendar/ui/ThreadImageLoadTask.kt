/*
 * Loads one thread image from url using the fragment's current focus config and passes loadImage's
 * nullable result straight through.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap

import com.talmetec.plugin.calendar.nw.LedgerCorrespondence

internal class ThreadImageLoadTask(
    private val ctx: Context,
    private val url: String,
    private val fragment: CorrespondenceFragment,
) {
    suspend operator fun invoke(): Bitmap? =
        LedgerCorrespondence.loadImage(ctx, url, fragment.focusCfg())
}
