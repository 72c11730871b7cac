package com.talmetec.plugin.calendar.fi

import android.content.Context
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.talmetec.da.Attachment
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.plugin.calendar.ot.DatedNote
import com.talmetec.plugin.calendar.ot.DayLocks
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * One JSON file a day: calendar/YYYY/MM/day-YYYY-MM-DD-v2.json under the documents root, so
 * [DayLocks.withDayOf] finds the date in the name. Callers hold the day's lock across a
 * load-change-save; [save] takes it too, so two writers never share the .tmp file.
 */
class CalendarDayService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var appContext: Context

    /**
     * The day's page. A day with no file yet is an empty page starting at [startHour] (null: the
     * user's setting); a file that does not parse is set aside and the day starts empty.
     */
    fun load(root: File, date: LocalDate, startHour: Int?, locale: Locale): CalendarDay =
        CalendarFiles.readOrQuarantine(moshi, dayFile(root, date), CalendarDay::class.java)
            ?: CalendarDay(date.year, date.monthValue, date.dayOfMonth, locale, startHour = startHour)

    /** The page in one day file; throws when the file is missing or does not parse. */
    fun load(file: File): CalendarDay = CalendarFiles.read(moshi, file, CalendarDay::class.java)

    /**
     * The day's page, or null when the day has no file or its file does not load; such a file is
     * left where it is. A stored page keeps its own locale.
     */
    fun loadOrNull(root: File, date: LocalDate, locale: Locale): CalendarDay? =
        runCatching { load(dayFile(root, date)) }.getOrNull()

    fun exists(root: File, date: LocalDate): Boolean = dayFile(root, date).exists()

    fun save(root: File, date: LocalDate, day: CalendarDay) = DayLocks.withDay(date) {
        CalendarFiles.write(moshi, dayFile(root, date), CalendarDay::class.java, day)
    }

    /**
     * The ledger items of one day file, read without its ink and images; an item whose id is
     * among the day's deleted item or element ids is left out.
     */
    fun loadLedgerItems(file: File): List<LedgerItem> {
        val tasks = CalendarFiles.read(moshi, file, DayLiteTasks::class.java)
        val gone = (tasks.deletedItemIds + tasks.deletedElementIds).toSet()
        return tasks.ledgerItems.filter { it.id !in gone }
    }

    /**
     * Files a note as a new page of [date]'s sheet (the next free dated page "YYYYMMDD#N"): a
     * heading of [title], or [prefix] when the title is blank, over [content]. Returns the page's
     * key, or null when the note could not be filed.
     */
    fun createNote(title: String, content: String, prefix: String, date: LocalDate = LocalDate.now()): String? =
        runCatching {
            val root = LedgerPaths.documentsRoot(appContext)
            DayLocks.withDay(date) {
                val day = load(root, date, null, Locale.getDefault())
                val key = freeDatedPage(day, date)
                // On the 1404 x 1872 page: the heading across the top, the content below it.
                title.ifBlank { prefix }.takeIf { it.isNotBlank() }?.let {
                    day.textElements += TextElement(x = 60f, y = 60f, width = 1284f, text = it,
                        fontSize = 32f, pageKey = key)
                }
                day.textElements += TextElement(x = 60f, y = 140f, width = 1284f, height = 1672f,
                    text = content, pageKey = key)
                save(root, date, day)
                key
            }
        }.onFailure { Timber.w(it, "createNote failed") }.getOrNull()

    /** The first dated page "YYYYMMDD#N" (N from 1) of [date] that holds nothing on [day] yet. */
    private fun freeDatedPage(day: CalendarDay, date: LocalDate): String {
        val base = date.format(DateTimeFormatter.BASIC_ISO_DATE)
        val used = (day.noteStrokes.keys + day.textElements.map { it.pageKey } + day.imageElements.map { it.page })
            .mapNotNull { DatedNote.split(it) }.filter { it.first == base }.mapTo(HashSet()) { it.second }
        return "$base#${generateSequence(1) { it + 1 }.first { it !in used }}"
    }

    /** The folder captured pictures are kept in (captures/ under [root], else the documents root). */
    fun ensureCaptureDir(root: File?): File? =
        runCatching { File(root ?: LedgerPaths.documentsRoot(appContext), "captures") }.getOrNull()
            ?.takeIf { it.isDirectory || it.mkdirs() }

    /** A day's texts, events, reading, grams and ledger items, without its ink and images. */
    @JsonClass(generateAdapter = true)
    data class DayLiteCorpus(
        val year: Int = 0,
        val month: Int = 0,
        val day: Int = 0,
        val events: List<CalendarEvent> = emptyList(),
        val readingEvents: List<ReadingEvent> = emptyList(),
        val textElements: List<TextElement> = emptyList(),
        val avGrams: List<Attachment> = emptyList(),
        val ledgerItems: List<LedgerItem> = emptyList(),
    )

    /** What a day's log shows: its reading events, texts and ledger items. */
    @JsonClass(generateAdapter = true)
    data class DayLiteLog(
        val readingEvents: List<ReadingEvent> = emptyList(),
        val textElements: List<TextElement> = emptyList(),
        val ledgerItems: List<LedgerItem> = emptyList(),
    )

    /** A day's ledger items with the ids deleted from it. */
    @JsonClass(generateAdapter = true)
    data class DayLiteTasks(
        val ledgerItems: List<LedgerItem> = emptyList(),
        val deletedItemIds: List<String> = emptyList(),
        val deletedElementIds: List<String> = emptyList(),
    )

    companion object {
        fun dayFile(root: File, date: LocalDate): File = File(CalendarFiles.yearDir(root, date.year),
            "%02d/day-%s-v2.json".format(Locale.ROOT, date.monthValue, date))

        /** A service for code that runs outside the object graph (widgets, detached jobs). */
        fun create(context: Context): CalendarDayService = CalendarDayService().apply {
            moshi = CalendarFiles.moshi
            appContext = context.applicationContext ?: context
        }
    }
}
