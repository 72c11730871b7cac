/*
 * Loads a comment image, possibly null, using the fragment's focusCfg; showCommentImage calls it
 * on the IO dispatcher.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence

internal fun loadCommentBitmap(context: Context, url: String?, fragment: CorrespondenceFragment): Bitmap? =
	LedgerCorrespondence.loadImage(context, url, fragment.focusCfg())
