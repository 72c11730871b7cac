/*
 * Checks that each calendar page type survives being written to JSON and read back with Moshi,
 * using the project's Date, UUID and Locale adapters. roundTrip picks the adapter from the value's
 * runtime class and compares the parsed copy with equals, so the check relies on the page classes'
 * equality. Every page reuses the shared stroke, value, note and text fixtures, so each page type
 * is tested with the same content.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.Moshi
import com.talmetec.da.Attachment
import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.da.StrokePoint
import com.talmetec.da.TextElement
import com.talmetec.ot.DateJsonAdapter
import com.talmetec.ot.LocaleJsonAdapter
import com.talmetec.ot.UUIDJsonAdapter
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.da.v1.ReadingProgress
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The committed adapters, found by name through @JsonClass, write and read every page kind. */
class CalendarJsonTest {

    private val moshi = Moshi.Builder()
        .add(DateJsonAdapter())
        .add(UUIDJsonAdapter())
        .add(LocaleJsonAdapter())
        .build()

    /**
     * If fromJson returns null, the !! fails the test here instead of passing null to
     * assertEquals.
     */
    private fun <T : Any> roundTrip(value: T): T {
        val adapter = moshi.adapter(value.javaClass)
        return adapter.fromJson(adapter.toJson(value))!!
    }

    /**
     * The first stroke sets every optional argument and the second sets only its points, so both
     * written values and defaults must come back equal.
     */
    private val strokes = mutableMapOf(
        "Default" to listOf(
            Stroke(UUID.randomUUID(), 1_700_000_000_000, listOf(StrokePoint(1f, 2f, 0.5f, 3), StrokePoint(4f, 5f, 0.7f)),
                color = 0xFF333333.toInt(), strokeWidth = 2.5f, inkStyle = 1),
            Stroke(UUID.randomUUID(), strokePoints = listOf(StrokePoint(9f, 9f, 1f))),
        )
    )
    /**
     * Values are typed Float?, so the map may hold null entries, though these fixtures hold none.
     */
    private val values = mutableMapOf<String, Map<String, Float?>>("Default" to mapOf("mood" to 3f, "sleep" to 7.5f))
    private val notes = mutableMapOf("0" to listOf(Stroke(UUID.randomUUID(), 0, listOf(StrokePoint(0f, 0f, 0f)))))
    private val texts = mutableListOf(TextElement(x = 10f, y = 20f, text = "Call the printer", sourceUrl = "https://example.org"))
    /**
     * This one Date is reused for every timestamp field below.
     */
    private val created = Date(1_700_000_000_000)

    @Test
    fun dayWithEveryKindOfContentRoundTrips() {
        // Fills every field of a day, often with pairs of list items where one sets optional
        // fields that the other leaves at their defaults. For example, an image with a data string
        // sits beside one that sets dataRef and media fields instead, and a book reading event
        // sits beside an article with url and published.
        val day = CalendarDay(
            year = 2024, month = 3, day = 9, locale = Locale.GERMANY,
            events = mutableListOf(CalendarEvent(7, "Dentist", 1_710_000_000_000, 1_710_003_600_000)),
            readingProgress = mutableListOf(ReadingProgress(null, "Walden", "p. 40", created)),
            hasLanes = true, startHour = 7,
            calendarStrokes = strokes, calendarValues = values, noteStrokes = notes, textElements = texts,
            imageElements = mutableListOf(
                ImageElement(x = 1f, y = 2f, width = 300f, height = 200f, data = "iVBORw0KGgo=", page = "0",
                    sourceLink = "https://example.org/a", gramId = "g-1", rotation = 12f, z = 2, decorative = true),
                ImageElement(x = 5f, y = 6f, width = 40f, height = 40f, data = "", dataRef = "blob/ab12",
                    mediaKind = "audio", attachmentId = "att-1", durationMs = 4200, intakeKind = "pickings"),
            ),
            readingEvents = mutableListOf(
                ReadingEvent("r1", ReadingEvent.Kind.BOOK, created, "Walden", source = "Thoreau", excerpt = "Simplify", starred = true,
                    attachments = mutableListOf(Attachment("a1", Attachment.Kind.PHOTO, "p.jpg"))),
                ReadingEvent("r2-pub", ReadingEvent.Kind.ARTICLE, created, "News", url = "https://example.org/n", published = created),
            ),
            avGrams = mutableListOf(Attachment("av1", Attachment.Kind.AUDIO, "memo.m4a", 12.5, created)),
            ledgerItems = mutableListOf(
                LedgerItem("t1", LedgerItem.Kind.TASK, "Buy ink", created, stage = "doing", board = "home", proposed = true),
                LedgerItem("e1", LedgerItem.Kind.EVENT, "Meeting", created, 1f, 2f, 3f, 4f, mutableListOf("s1"),
                    crop = "abc", display = LedgerItem.Display.INK, done = true, time = "10:00", confidence = 0.8f),
            ),
            created = created,
            deletedStrokeIds = mutableListOf("s9"), deletedItemIds = mutableListOf("t0"),
        )
        assertEquals(day, roundTrip(day))
        // Without created/updated every other field still comes back, through the defaults constructor.
        val bare = CalendarDay(2024, 3, 10)
        assertEquals(bare, roundTrip(bare))
    }

    @Test
    fun weekMonthQuarterAndYearRoundTrip() {
        // Builds one page of each longer period with positional arguments. The quarter omits dates
        // and the month passes one, so each page's default handling for these is covered too.
        val pages = listOf(
            CalendarWeek(2024, 10, Locale.US, strokes, values, notes, texts, created, created),
            CalendarMonth(2024, 3, Locale.US, strokes, values, notes, texts, created),
            CalendarQuarter(2024, 1, Locale.FRANCE, strokes, values, notes, texts),
            CalendarYear(2024, Locale.UK, strokes, values, notes, texts, created, created),
        )
        for (page in pages) assertEquals(page, roundTrip(page))
    }
}
