/*
 * Loads and saves one calendar pattern per year as JSON under rootPath/calendar/<year>/, using the
 * injected Moshi adapter for CalendarPattern. Loading tries the v1 file, then the legacy file, and
 * otherwise returns a freshly filled default; a file that fails to parse is renamed aside so later
 * loads skip it. Saving writes a temp file, checks for write errors, moves it over the v1 file,
 * then renames any legacy file to a backup so the next load sees only v1. The moshi field must be
 * injected before either load or save runs.
 */
package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import com.talmetec.plugin.calendar.da.v1.CalendarPattern
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

class CalendarPatternService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    /**
     * For a date in year Y the candidates are calendar/Y/pattern-Y-v1.json and then
     * calendar/Y/pattern-Y.json.
     */
    fun load(rootPath: File, currentDate: LocalDate, locale: Locale): CalendarPattern {
        val yearPart = currentDate.format(DateTimeFormatter.ofPattern("yyyy"))
        val path = File(rootPath, "calendar/${yearPart}/")
        val file = "pattern-${yearPart}"

        // The default is built and filled on every call, even when a file later loads.
        val pattern = CalendarPattern(currentDate.year, locale).fill()

        // Prefer the v1 file, then the legacy file, then the default pattern.
        return load(File(path, "${file}-v1.json"))
            ?: load(File(path, "${file}.json"))
            ?: pattern
    }

    @SuppressWarnings("TooGenericExceptionCaught")
    fun load(item: File): CalendarPattern? {
        // A missing file yields null so the caller's elvis chain moves on to the next candidate.
        if (!item.exists()) {
            return null
        }
        return try {
            FileReader(item).use {
                Timber.i("Try to load from ${item.name}")
                if (item.absolutePath.endsWith("-v1.json")) {
                    moshi.adapter(CalendarPattern::class.java).fromJson(it.readText())
                } else {
                    // Legacy loader for older patterns
                    moshi.adapter(CalendarPattern::class.java).fromJson(it.readText())
                }
            }
        } catch (e: Throwable) {
            // Any parse or read failure renames the file with an epoch-seconds suffix, so the same
            // broken file is not retried.
            val quarantine = File(item.parentFile,
                    "${item.name}.corrupt-${System.currentTimeMillis() / 1000}")
            Timber.w(e, "Corrupt ${item.name}; quarantining to ${quarantine.name}")
            // A failed rename is swallowed; the method still returns null and the file stays in
            // place.
            runCatching { Files.move(item.toPath(), quarantine.toPath()) }
            null
        }
    }

    fun save(rootPath: File, currentDate: LocalDate, calendarPattern: CalendarPattern) {
        val yearPart = currentDate.format(DateTimeFormatter.ofPattern("yyyy"))
        val path = File(rootPath, "calendar/${yearPart}/")
        path.mkdirs()
        val file = "pattern-${yearPart}"

        Timber.i("Try to save of ${file}-v1.json to $path")
        val newPatternFile = File(path, "${file}-v1.json")
        val newPatternFileTmp = File(path, "${file}-v1.json.tmp")
        // PrintWriter swallows IOExceptions, so checkError after flush is the only way to detect a
        // failed write before the temp file replaces the real one.
        PrintWriter(FileWriter(newPatternFileTmp)).use { writer ->
            val adapter = moshi.adapter(CalendarPattern::class.java)
            writer.write(adapter.toJson(calendarPattern))
            writer.flush()
            if (writer.checkError()) {
                newPatternFileTmp.delete()
                throw IOException("write failed (disk full?) for ${file}-v1.json")
            }
        }
        // Atomic move after verified write, replacing any partial previous file.
        try {
            Files.move(newPatternFileTmp.toPath(), newPatternFile.toPath(),
                StandardCopyOption.ATOMIC_MOVE)
        } catch (e: Exception) {
            Timber.w(e, "Atomic move unavailable for ${file}-v1.json; falling back to replace")
            // The fallback still replaces an existing v1 file, but not atomically.
            Files.move(newPatternFileTmp.toPath(), newPatternFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING)
        }

        val oldPatternFile = File(path, "${file}.json")
        if (oldPatternFile.exists()) {
            // After this rename, loading no longer reaches the legacy file, while its data stays
            // on disk as pattern-Y.json.backup.
            Files.move(
                oldPatternFile.toPath(),
                oldPatternFile.toPath()
                    .resolveSibling("${file}.json.backup")
            )
        }
    }

    companion object {
        /**
         * Lives in the companion object, so every instance of the service shares this one Mutex.
         */
        val mutex = Mutex()
    }
}
