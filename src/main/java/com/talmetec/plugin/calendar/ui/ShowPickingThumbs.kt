package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.ImageView
import com.talmetec.plugin.calendar.ui.CalendarDayFragment.PickingGram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.Pair

/**
 * Decodes the thumbnails group by date, one day file at a time, and
 * paints each group in as soon as it's ready.
 */
internal suspend fun CalendarDayFragment.showPickingThumbs(
	slots: List<Pair<PickingGram, ImageView>>,
	dialog: androidx.appcompat.app.AlertDialog,
	appCtx: Context,
	thumbPx: Int
) {
	// Grouping by date means each day file is read once.
	val byDate = slots.groupBy { it.first.date }
	for ((date, group) in byDate) {
		if (!isAdded || !dialog.isShowing) return
		val thumbs = withContext(Dispatchers.IO) {
			loadGroupThumbs(appCtx, date, group, thumbPx)
		}
		// The fragment may be detached or the dialog dismissed during the load, so check again
		// before painting.
		if (!isAdded || !dialog.isShowing) return
		for ((p, slot) in group) {
			// On success, the first child of the slot's parent is hidden.
			thumbs[p.id]?.let {
				slot.setImageBitmap(it)
				(slot.parent as? android.widget.FrameLayout)
					?.getChildAt(0)?.visibility = android.view.View.GONE
			}
		}
	}
}
