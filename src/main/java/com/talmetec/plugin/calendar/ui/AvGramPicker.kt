package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.da.Attachment
import com.talmetec.plugin.calendar.ot.AvPoster
import com.talmetec.plugin.calendar.ot.DayLocks
import java.io.File
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stores a freshly picked audio/video attachment on today's calendar day and hands its poster to the caller.
internal class AvGramPicker(
    private val att: Attachment,
    private val kind: String,
    private val fragment: CorrespondenceFragment,
    private val onPicked: (String, Bitmap?, File, String, String) -> Unit,
    private val file: File
) {
    /**
     * today is read once, so the lock key, saved day, title and label all agree even if midnight
     * passes mid-pick.
     */
    suspend fun pick() {
        val today = LocalDate.now()
        // Prefer the attachment's own duration (seconds); probe the file only when it is missing or not positive.
        val durationMs = att.duration?.let { (1000 * it).toInt() }?.takeIf { it > 0 }
            ?: withContext(Dispatchers.IO) { AvPoster.durationMs(file) }
        val title = (if (kind == "video") "\ud83c\udfa5 Video pick \u00b7 " else "\ud83c\udfa4 Audio pick \u00b7 ") + today
        val poster = withContext(Dispatchers.IO) {
            // Saving the day is best effort; the poster is built either way.
            runCatching {
                // One lock object per date string serialises load, add and save, so two picks on
                // the same day cannot drop each other's attachment.
                synchronized(DayLocks.locks.getOrPut(today.toString()) { Any() }) {
                    val day = fragment.calendarDayService.load(fragment.documentsRoot(), today, null, Locale.getDefault())
                    day.avGrams.add(att)
                    fragment.calendarDayService.save(fragment.documentsRoot(), today, day)
                }
            }
            AvPoster.poster(file, att.kind, durationMs, title)
        }
        // The fragment may have detached during the IO work; the poster then has no consumer and
        // is recycled here.
        if (!fragment.isAdded) {
            poster?.recycle()
            return
        }
        onPicked((if (kind == "video") "Video \u00b7 " else "Voice \u00b7 ") + today, poster, file, kind, title)
    }
}
