/*
 * Keeps a bounded, lock-guarded buffer of already formatted log lines, alongside the pure rules
 * that filter and format them. A caller asks keeps whether a priority, tag and message are worth
 * recording, turns them into one text line with formatLine, and appends that line with add; dump
 * later joins the newest lines for output. formatCrash writes crash text with a fixed header and
 * section rules, and summaryOf parses that header back into a time and a first message line.
 * formatReport combines such a summary, the crash text and the log lines into one support report.
 */
package com.talmetec.ot

import java.io.PrintWriter
import java.io.StringWriter
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.collections.ArrayDeque

/**
 * An in-memory ring of formatted log lines, capped at [capacity] lines, plus the pure
 * rules for which lines are kept and how log lines, crash files and support reports
 * are formatted. No Android types, so every decision is testable on the JVM.
 */
class DiagnosticsLog(val capacity: Int = DEFAULT_CAPACITY) {

    /**
     * Holds the oldest line at the front and the newest at the back; the constructor argument only
     * sizes the initial storage, and add enforces the cap.
     */
    private val lines = ArrayDeque<String>(capacity)

    @Synchronized
    fun add(line: String) {
        while (lines.size >= capacity) lines.removeFirst()
        lines.addLast(line)
    }

    /** The last [n] lines, oldest-first. */
    @Synchronized
    fun tail(n: Int = capacity): List<String> =
        if (n >= lines.size) lines.toList() else lines.toList().takeLast(n)

    @Synchronized
    fun size(): Int = lines.size

    @Synchronized
    fun clear() = lines.clear()

    /**
     * Not synchronized itself, but tail copies the lines under the lock, so the join works on a
     * snapshot; dump(2) over lines a, b, c gives "b\nc".
     */
    fun dump(n: Int = capacity): String = tail(n).joinToString("\n")

    companion object {

        const val DEFAULT_CAPACITY = 400
        const val CRASH_TAIL = 200

        // Android priority codes — the constants android.util.Log carries, restated so
        // the rules stay pure JVM.
        const val VERBOSE = 2
        const val DEBUG = 3
        const val INFO = 4
        const val WARN = 5
        const val ERROR = 6
        const val ASSERT = 7

        // Maps a priority to the single letter shown after the timestamp in formatLine; any code
        // outside 2..7 prints as '?'.
        fun letter(priority: Int): Char = when (priority) {
            VERBOSE -> 'V'
            DEBUG -> 'D'
            INFO -> 'I'
            WARN -> 'W'
            ERROR -> 'E'
            ASSERT -> 'A'
            else -> '?'
        }

        // Matched as plain substrings of lowercased text, not as whole words; the tag MailWorker
        // lowercases to mailworker and matches mail.
        val KEPT_INFO_ROOMS =
            listOf("mail", "sync", "abs", "audiobookshelf", "feed")

        /**
         * THE deciding rule. Everything warning-or-worse is kept (with its stack where
         * a throwable went along), Info survives only when its tag or the opening of
         * its message names one of the app's own rooms, and Debug/Verbose are never
         * kept.
         */
        fun keeps(priority: Int, tag: String?, message: String): Boolean {
            // Warn, Error and Assert, plus any larger code, pass whatever the tag or text.
            if (priority >= WARN) return true
            // Verbose, Debug and any code below 4 stop here, so only Info reaches the room test.
            if (priority < INFO) return false
            // Only the first 24 characters of the message count, and a null tag becomes empty; tag
            // null with message "Sync finished" gives " sync finished", which matches sync, but a
            // room word starting after character 24 is missed.
            val hay = (tag.orEmpty() + " " + message.take(24)).lowercase()
            return KEPT_INFO_ROOMS.any { it in hay }
        }

        // Formatters are built once and shared; DateTimeFormatter is immutable and thread-safe.
        private val LINE_TIME: DateTimeFormatter =
            DateTimeFormatter.ofPattern("HH:mm:ss.SSS")
        // XXX prints the zone offset, such as +02:00, or Z at UTC.
        private val ISO_TIME: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
        // Hyphens in the time part keep crash file names free of colons.
        private val FILE_TIME: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH-mm-ss")

        fun formatLine(
            epochMillis: Long,
            priority: Int,
            tag: String?,
            message: String,
            t: Throwable?,
            zone: ZoneId = ZoneId.systemDefault(),
        ): String {
            // Clock time in the given zone, by default the device's; the date is dropped, so lines
            // from different days are ordered only by their place in the ring.
            val stamp = Instant.ofEpochMilli(epochMillis).atZone(zone)
                .format(LINE_TIME)
            return buildString {
                append(stamp)
                // A null tag prints as the fixed fallback name.
                append(' ').append(letter(priority)).append('/').append(tag ?: "Ledgable")
                // Trailing whitespace and newlines of the message are dropped; inner newlines are
                // kept.
                append(": ").append(message.trimEnd())
                // A kept line with a stack carries a TRIMMED stack: enough to read
                // where, not enough to eat the ring.
                if (t != null) {
                    // Seven lines of printed stack at most, counting the exception line and any
                    // Caused by lines, each re-indented by four spaces after trimming.
                    stackText(t).lineSequence().take(7).forEach { sl ->
                        append("\n    ").append(sl.trim())
                    }
                }
            }
        }

        fun stackText(t: Throwable): String {
            val sw = StringWriter()
            // printStackTrace writes the whole chain, including Caused by and Suppressed sections,
            // into the string buffer.
            t.printStackTrace(PrintWriter(sw))
            // Drops the final line separator so callers control the last newline.
            return sw.toString().trimEnd()
        }

        fun isoTime(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): String =
            Instant.ofEpochMilli(epochMillis).atZone(zone).format(ISO_TIME)

        /** crash-<time>.txt, filesystem-safe by construction (colons have no place). */
        fun crashFileName(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): String =
            "crash-${Instant.ofEpochMilli(epochMillis).atZone(zone).format(FILE_TIME)}.txt"

        /**
         * The crash report body. The header (`Ledgable crash · <time>`) and the first
         * line of [firstLine] come first, so [summaryOf] can read them back.
         */
        fun formatCrash(
            epochMillis: Long,
            firstLine: String,
            appLine: String,
            deviceLine: String,
            thread: String,
            stack: String,
            logTail: List<String>,
            zone: ZoneId = ZoneId.systemDefault(),
        ): String = buildString {
            // Header plus ISO time must stay line one, because summaryOf only accepts text whose
            // first line starts with CRASH_HEADER.
            appendLine("$CRASH_HEADER${isoTime(epochMillis, zone)}")
            // Keeps only the first line of firstLine, trimmed; an empty or blank result becomes
            // (no message), so line two is never empty for summaryOf.
            appendLine(firstLine.lineSequence().firstOrNull()?.trim().orEmpty().ifEmpty { "(no message)" })
            appendLine("app: $appLine")
            appendLine("device: $deviceLine")
            appendLine("thread: $thread")
            appendLine()
            appendLine(STACK_RULE)
            appendLine(stack.trimEnd())
            appendLine()
            appendLine(LOG_RULE)
            // An empty tail is stated outright rather than leaving the section blank.
            if (logTail.isEmpty()) appendLine("(nothing logged before the crash)")
            else logTail.forEach { appendLine(it) }
        }

        // Shared by formatCrash and summaryOf; changing the header text makes crash files written
        // with the old header return null from summaryOf.
        const val CRASH_HEADER = "Ledgable crash · "
        const val STACK_RULE = "═══ STACK ═══"
        const val LOG_RULE = "═══ LAST LOG LINES ═══"

        /**
         * (time, first message line) out of a crash file's text; null when the format
         * does not fit.
         */
        fun summaryOf(crashText: String): Pair<String, String>? {
            // Reads only two lines; a header line followed by "java.lang.IllegalStateException:
            // boom" gives (time text, that exception line).
            val first = crashText.lineSequence().take(2).toList()
            // Fewer than two lines, or a first line without the exact header, yields null instead
            // of a partial result.
            if (first.size < 2 || !first[0].startsWith(CRASH_HEADER)) return null
            return first[0].removePrefix(CRASH_HEADER).trim() to first[1].trim()
        }

        /**
         * The assembled support report. [crashText] is a crash file's text or null;
         * [logLines] the ring dump, oldest-first.
         */
        fun formatReport(
            appLine: String,
            deviceLine: String,
            crashSummary: Pair<String, String>?,
            crashText: String?,
            logLines: List<String>,
        ): String = buildString {
            // The headline uses the summary alone; summary and crashText are separate arguments,
            // so either can be present without the other.
            val what = when {
                crashSummary != null -> "crashed ${crashSummary.first}: ${crashSummary.second}"
                else -> "no crash recorded"
            }
            appendLine("Ledgable report — $appLine · $deviceLine · $what")
            appendLine()
            // The crash section appears only when crash text is given; trimming its end leaves
            // exactly one blank line after it.
            if (crashText != null) {
                appendLine("═══ LAST CRASH ═══")
                appendLine(crashText.trimEnd())
                appendLine()
            }
            // The count in the heading is logLines.size, so it always matches the lines printed
            // below.
            appendLine("═══ RECENT LOG (${logLines.size} lines) ═══")
            if (logLines.isEmpty()) {
                appendLine("(nothing kept yet — mail, sync, books and feeds lines land here as they happen)")
            } else {
                logLines.forEach { appendLine(it) }
            }
        }
    }
}
