/*
 * Loads a comment image on the IO dispatcher, then shows it and makes it tappable via ImageZoom.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.talmetec.ot.ImageZoom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showCommentImage(
	fragment: CorrespondenceFragment,
	img: ImageView,
	context: Context,
	url: String?
) {
	val bmp: Bitmap? = withContext(Dispatchers.IO) { loadCommentBitmap(context, url, fragment) }
	// A null bitmap or a detached fragment leaves the view untouched.
	if (bmp != null && fragment.isAdded) {
		img.setImageBitmap(bmp)
		ImageZoom.makeTappable(img)
	}
}
