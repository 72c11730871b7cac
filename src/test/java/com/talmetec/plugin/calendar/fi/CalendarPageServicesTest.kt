/*
 * Saves calendar pages through their services into a temporary folder and reads them back. Each
 * service is handed CalendarFiles.moshi before its first call. The day test fills every content
 * list, then checks the file path, the existence check, three load routes and the ledger-item
 * load. The second test does the same for week, month, quarter and year and lists the files they
 * leave. The last test covers a day that was never saved.
 */
package com.talmetec.plugin.calendar.fi

import com.talmetec.da.Attachment
import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.da.StrokePoint
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.da.v2.CalendarMonth
import com.talmetec.plugin.calendar.da.v2.CalendarQuarter
import com.talmetec.plugin.calendar.da.v2.CalendarWeek
import com.talmetec.plugin.calendar.da.v2.CalendarYear
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Pages saved through their services load back equal; a day with no file loads as its empty page. */
class CalendarPageServicesTest {

    /**
     * TemporaryFolder gives each test a fresh, empty root and deletes it afterwards, so no test
     * sees another test's files.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Every service gets this one date. The pages' own fields are set to agree with it (day
     * 2024-3-9, week 10, month 3, quarter 1), so the expected file names hold whichever of the two
     * a service reads.
     */
    private val date = LocalDate.of(2024, 3, 9)
    /**
     * One stroke under the key "Default". The same map is used as the day's calendar and note
     * strokes and as the ink of the week-to-year pages. Its random UUID is made once per test
     * instance and written to the file, so equality holds only if the id is read back unchanged.
     */
    private val ink = mutableMapOf("Default" to listOf(Stroke(UUID.randomUUID(), 5, listOf(StrokePoint(1f, 2f, 0.5f)))))
    private val text = mutableListOf(TextElement(x = 10f, y = 20f, text = "Call the printer"))
    /**
     * A fixed instant, so the created fields that are written and read back compare equal.
     */
    private val created = Date(1_700_000_000_000)

    @Test
    fun dayWithEveryKindOfContentLoadsBackEqual() {
        // moshi is a settable property rather than a constructor argument, so it must be set
        // before any save or load.
        val service = CalendarDayService().apply { moshi = CalendarFiles.moshi }
        // Two ledger items are saved, but "t0" is also listed in deletedItemIds. The full loads
        // below must still equal this day with both items; only loadLedgerItems leaves "t0" out.
        val day = CalendarDay(2024, 3, 9, Locale.US, startHour = 8, calendarStrokes = ink, noteStrokes = ink,
            textElements = text,
            imageElements = mutableListOf(ImageElement(x = 1f, y = 2f, width = 30f, height = 20f, data = "iVBORw0KGgo=")),
            readingEvents = mutableListOf(ReadingEvent("r1", ReadingEvent.Kind.BOOK, created, "Walden")),
            avGrams = mutableListOf(Attachment("av1", Attachment.Kind.AUDIO, "memo.m4a", 12.5, created)),
            ledgerItems = mutableListOf(LedgerItem("t1", LedgerItem.Kind.TASK, "Buy ink", created),
                LedgerItem("t0", LedgerItem.Kind.TASK, "Gone", created)),
            deletedItemIds = mutableListOf("t0"))

        service.save(folder.root, date, day)

        // Day files go under calendar/year/two-digit month, and the name repeats the full date
        // with a -v2.json suffix.
        val file = File(folder.root, "calendar/2024/03/day-2024-03-09-v2.json")
        assertTrue(service.exists(folder.root, date))
        // The file was saved with Locale.US and is loaded with Locale.GERMANY, with no start hour
        // passed. The result still equals the saved day, so the arguments do not override what the
        // file holds.
        assertEquals(day, service.load(folder.root, date, null, Locale.GERMANY))
        assertEquals(day, service.loadOrNull(folder.root, date, Locale.GERMANY))
        // This overload takes the file itself and skips the mapping from date to path.
        assertEquals(day, service.load(file))
        // Only "t1" comes back, because the id listed in deletedItemIds is filtered out here.
        assertEquals(listOf("t1"), service.loadLedgerItems(file).map { it.id })
    }

    @Test
    fun weekMonthQuarterAndYearLoadBackEqual() {
        val root = folder.root
        val week = CalendarWeek(2024, 10, Locale.UK, ink, textElements = text, created = created)
        // apply sets moshi, then run makes the service the receiver, so save and load are called
        // on it without qualification.
        CalendarWeekService().apply { moshi = CalendarFiles.moshi }.run {
            save(root, date, week)
            assertEquals(week, load(root, date, Locale.UK))
        }
        val month = CalendarMonth(2024, 3, Locale.US, ink, textElements = text, created = created)
        CalendarMonthService().apply { moshi = CalendarFiles.moshi }.run {
            save(root, date, month)
            assertEquals(month, load(root, date, Locale.US))
        }
        val quarter = CalendarQuarter(2024, 1, Locale.US, ink, textElements = text, created = created)
        CalendarQuarterService().apply { moshi = CalendarFiles.moshi }.run {
            save(root, date, quarter)
            assertEquals(quarter, load(root, date, Locale.US))
        }
        val year = CalendarYear(2024, Locale.US, ink, textElements = text, created = created)
        CalendarYearService().apply { moshi = CalendarFiles.moshi }.run {
            save(root, date, year)
            assertEquals(year, load(root, date, Locale.US))
        }
        // Sorted, the names show that the week, month, quarter and year files all sit in the year
        // folder, not a month folder. Months carry two digits ("03"), while weeks and quarters
        // carry plain numbers ("10", "1").
        assertEquals(listOf("month-2024-03-v2.json", "quarter-2024-1-v2.json", "week-2024-10-v2.json", "year-2024-v2.json"),
            File(root, "calendar/2024").list()!!.sorted())
    }

    @Test
    fun dayWithoutFileIsAbsentOrEmpty() {
        val service = CalendarDayService().apply { moshi = CalendarFiles.moshi }

        // With no file, loadOrNull gives null instead of an empty page.
        assertNull(service.loadOrNull(folder.root, date, Locale.US))
        assertFalse(service.exists(folder.root, date))
        // load builds an empty day from the date, the hour passed (8) and the locale passed.
        assertEquals(CalendarDay(2024, 3, 9, Locale.US, startHour = 8), service.load(folder.root, date, 8, Locale.US))
        // exists is still false, so load made the empty page in memory and wrote nothing.
        assertFalse(service.exists(folder.root, date))
    }
}
