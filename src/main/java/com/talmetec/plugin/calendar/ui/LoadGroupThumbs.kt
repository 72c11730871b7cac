package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.talmetec.plugin.calendar.ui.CalendarDayFragment.PickingGram
import kotlin.Pair
import java.time.LocalDate

/**
 * Decoded previews for one date's group only — one day file and one pass
 * over its image elements, keyed by element id.
 */
internal suspend fun CalendarDayFragment.loadGroupThumbs(
	appCtx: Context,
	date: LocalDate,
	group: List<Pair<PickingGram, ImageView>>,
	thumbPx: Int
): Map<String, Bitmap> {
	// A missing day file or one that fails to load yields an empty map, so those slots keep their
	// placeholders.
	val dayFile = com.talmetec.ot.LedgerPaths.dayFile(appCtx, date)
		?: return emptyMap()
	val day = runCatching { calendarDayService.load(dayFile) }
		.getOrNull() ?: return emptyMap()
	val wanted = group.map { it.first.id }.toSet()
	// RGB_565 drops alpha and uses half the memory of ARGB_8888.
	return day.imageElements
		.filter {
			// Elements with neither inline data nor a reference are skipped before decoding.
			it.elementId.toString() in wanted &&
				(it.data.isNotBlank() || it.dataRef.isNotBlank())
		}
		.mapNotNull { el ->
			decodeGramThumb(
				el.data, el.dataRef, thumbPx,
				android.graphics.Bitmap.Config.RGB_565
			)?.let { el.elementId.toString() to it }
		}
		.toMap()
}
