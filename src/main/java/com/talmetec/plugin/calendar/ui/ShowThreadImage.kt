/*
 * Loads a thread image on the IO dispatcher with the fragment's focusCfg, then shows it and makes
 * it tappable via ImageZoom.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.talmetec.ot.ImageZoom
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showThreadImage(
	fragment: CorrespondenceFragment,
	img: ImageView,
	context: Context,
	url: String?
) {
	val bmp: Bitmap? = withContext(Dispatchers.IO) {
		LedgerCorrespondence.loadImage(context, url, fragment.focusCfg())
	}
	// Rechecked after loading, since the fragment may have detached meanwhile.
	if (bmp != null && fragment.isAdded) {
		img.setImageBitmap(bmp)
		ImageZoom.makeTappable(img)
	}
}
