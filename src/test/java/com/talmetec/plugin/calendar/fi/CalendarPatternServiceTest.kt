/*
 * Checks that CalendarPatternService writes a year's pattern to
 * calendar/<year>/pattern-<year>-v1.json and parses it back equal. It also checks that a year with
 * no file loads as that year's filled default pattern.
 */
package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import com.talmetec.ot.LocaleJsonAdapter
import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.LocalDate
import java.util.Locale

/** Robolectric, because the service logs through Timber and so through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class CalendarPatternServiceTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** A saved pattern parses back equal; a year without a file gets the filled default. */
    @Test
    fun savedPatternLoadsBackAndMissingYearGetsDefault() {
        // The Moshi gets only a LocaleJsonAdapter, which the pattern's Locale field needs in order
        // to be written and read.
        val service = CalendarPatternService().apply { moshi = Moshi.Builder().add(LocaleJsonAdapter()).build() }
        val root = folder.root
        val date = LocalDate.of(2024, 5, 1)
        // fill() runs before the save, so the expected value already has its empty slots filled;
        // weekPage, never set, comes out as "Default".
        val pattern = CalendarPattern(2024, Locale.US, dayPage = "Gratitude", dayNote = "2").fill()

        service.save(root, date, pattern)

        assertTrue(File(root, "calendar/2024/pattern-2024-v1.json").isFile)
        assertEquals(pattern, service.load(root, date, Locale.US))
        assertEquals("Default", pattern.weekPage)
        // 2025 has no file, so load returns CalendarPattern(2025, US).fill() rather than the 2024
        // pattern.
        assertEquals(CalendarPattern(2025, Locale.US).fill(), service.load(root, LocalDate.of(2025, 1, 1), Locale.US))
    }
}
