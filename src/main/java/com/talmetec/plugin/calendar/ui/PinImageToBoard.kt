package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.PagePrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.time.LocalDate
import java.util.Locale

/**
 * File reads and writes run on the caller's dispatcher; only the board update switches to Main.
 */
internal suspend fun CalendarDayFragment.pinImageToBoard(today: LocalDate, ctx: Context, item: LedgerItem) {

	// On R and later the app's own Documents directory is used, earlier a talmeTec folder in
	// public Documents; the !! throws if none is available.
	val sdPath: File = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
		requireContext().getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS)!!
	} else {
		@Suppress("DEPRECATION")
		File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS), "talmeTec")
	}

	// Write the pin on this view's date under the per-date lock.
	val syncLock = DayLocks.locks.getOrPut(today.toString()) { Any() }
	// Load, add and save stay in one lock so two pins on the same date can't drop each other's
	// item.
	synchronized(syncLock) {
		val loaded = calendarDayService.loadOrNull(sdPath, today, Locale.getDefault())
		if (loaded != null) {
			loaded.ledgerItems.add(item)
			calendarDayService.save(sdPath, today, loaded)
		} else if (!calendarDayService.exists(sdPath, today)) {
			// A new day is built only when no file exists yet.
			val fresh = calendarDayService.load(
				sdPath, today, PagePrefs.settingHour(ctx), Locale.getDefault()
			)
			fresh.ledgerItems.add(item)
			calendarDayService.save(sdPath, today, fresh)
		}
		// loaded == null but the file exists: skip the write
		// rather than overwrite the stored day.
	}

	// Push the task after the local write; failures are ignored.
	runCatching { com.talmetec.plugin.calendar.nw.LedgerTaskSync.pushTask(requireContext(), item) }

	withContext(Dispatchers.Main) {
		showPinnedImageOnBoard(today, this@pinImageToBoard, item, ctx)
	}
}
