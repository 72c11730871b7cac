package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The ledger's documents: the notes of a day, each a dated page "YYYYMMDD#N" of the day's sheet,
 * headed by its title.
 */
object LedgerDocuments {

    /** A note just started: its day and its page key. */
    data class NewNote(val date: LocalDate, val key: String)

    /** The title a note of [date] has until it is named, e.g. "16 Dec 2026". */
    fun dateTitle(date: LocalDate): String = date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.getDefault()))

    /**
     * Starts a note of [surface] ("write", "grid", "sketch") on [date], headed [title] (the
     * surface's name when blank); null when it could not be filed.
     */
    fun startNote(ctx: Context, surface: String, title: String, date: LocalDate): NewNote? =
        CalendarDayService.create(ctx).createNote(title, "", surface.replaceFirstChar { it.uppercase() }, date)
            ?.let { NewNote(date, it) }

    /**
     * The notes on [date]'s sheet, in page order, each titled by its heading (the first line of its
     * topmost text); one with no heading bears the date title and is not named. The pages of a
     * sheet serve every [surface] alike.
     */
    fun forSurface(ctx: Context, surface: String, date: LocalDate): List<LedgerDocument> {
        val service = CalendarDayService.create(ctx)
        val day = service.loadOrNull(LedgerPaths.documentsRoot(ctx), date, Locale.getDefault()) ?: return emptyList()
        return noteKeys(day, date).map { key ->
            val heading = day.textElements.filter { it.pageKey == key && it.text.isNotBlank() }.minByOrNull { it.y }
                ?.text?.lineSequence()?.first()?.trim().orEmpty()
            LedgerDocument(key, heading.ifEmpty { dateTitle(date) }, date, heading.isNotEmpty(), { 1 })
        }
    }

    /** The keys of the note pages on [day]'s sheet of [date] (ink, texts or pictures), in page order. */
    fun noteKeys(day: CalendarDay, date: LocalDate): List<String> {
        val base = date.format(DateTimeFormatter.BASIC_ISO_DATE)
        val keys = (day.noteStrokes.keys + day.textElements.map { it.pageKey } + day.imageElements.map { it.page })
            .filter { DatedNote.split(it)?.first == base }
        return DatedNote.order(keys, null)
    }
}
