/*
 * Checks that the application records crashes and warnings. The first test clears the stored
 * crash, logs a warning, lets a thread die of an uncaught exception, and reads the crash text
 * back. That text must hold the exception summary, the thread's name and the earlier warning, and
 * clear must empty it again. The second test checks that warnings reach both the in-memory ring
 * and log.txt, while plain info lines are dropped.
 */
package com.talmetec.ui

import com.talmetec.ot.CrashRecorder
import com.talmetec.ot.Diagnostics
import com.talmetec.ot.DiagnosticsLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun crashIsRecordedAndReadBack() {
        // Fails at once if Robolectric built some other application class than the app's own.
        assertTrue(app is BaseApplication)
        CrashRecorder.clear(app)
        assertNull(CrashRecorder.lastCrash(app))
        Timber.w("sync: before the crash")
        val worker = Thread { throw IllegalStateException("boom") }
        worker.start()
        // join returns only after the thread's uncaught-exception handling has run, so the crash
        // is stored before lastCrash reads it.
        worker.join()

        val text = CrashRecorder.lastCrash(app)!!
        val summary = DiagnosticsLog.summaryOf(text)!!
        assertEquals("java.lang.IllegalStateException: boom", summary.second)
        assertTrue(text, text.contains("thread: " + worker.name))
        assertTrue(text, text.contains("W/BaseApplicationTest: sync: before the crash"))
        CrashRecorder.clear(app)
        assertNull(CrashRecorder.lastCrash(app))
    }

    @Test
    fun diagnosticsLogKeepsWarningsInRingAndFileAndDropsPlainInfo() {
        // The ring is cleared so that warnings from earlier tests cannot change the count of one
        // below.
        Diagnostics.ring.clear()
        Timber.i("plain info line")
        Timber.w("a warning")
        val lines = Diagnostics.ring.tail()
        assertEquals(lines.toString(), 1, lines.count { it.endsWith("a warning") })
        assertTrue(lines.none { it.contains("plain info line") })
        // The file is not cleared, so only its last line is checked.
        val onDisk = java.io.File(Diagnostics.dir(app), "log.txt").readLines()
        assertTrue(onDisk.toString(), onDisk.last().endsWith("a warning"))
    }
}
