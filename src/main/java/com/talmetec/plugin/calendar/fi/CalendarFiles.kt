package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.talmetec.di.NetworkModule
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import timber.log.Timber

/**
 * What the calendar page services share: the year folder every page lives under
 * (calendar/YYYY/, as CalendarPatternService keeps it), and CalendarPatternService's way of
 * reading and writing a page: a file that does not parse is renamed aside, and a write goes to a
 * .tmp file first and is then moved into place, so no reader ever sees half a page.
 */
internal object CalendarFiles {

    /** The object graph's Moshi, for services built outside the graph. */
    val moshi: Moshi by lazy { NetworkModule.provideMoshi() }

    fun yearDir(root: File, year: Int): File = File(root, "calendar/%04d".format(Locale.ROOT, year))

    /** The value in [file]; throws when the file is missing or does not parse. */
    fun <T> read(moshi: Moshi, file: File, type: Class<T>): T =
        moshi.adapter(type).fromJson(file.readText()) ?: throw JsonDataException("${file.name} holds null")

    /**
     * The value in [file], or null when there is no file. A file that does not parse is renamed
     * to `<name>.corrupt-<epoch seconds>`, so the page starts afresh without losing its bytes.
     * Other failures (the disk, memory) are thrown: they say nothing about the file.
     */
    fun <T> readOrQuarantine(moshi: Moshi, file: File, type: Class<T>): T? {
        if (!file.exists()) return null
        return try {
            read(moshi, file, type)
        } catch (e: Exception) {
            if (e !is JsonDataException && e !is JsonEncodingException && e !is EOFException) throw e
            val quarantine = File(file.parentFile, "${file.name}.corrupt-${System.currentTimeMillis() / 1000}")
            Timber.w(e, "Corrupt ${file.name}; quarantining to ${quarantine.name}")
            runCatching { Files.move(file.toPath(), quarantine.toPath()) }
            null
        }
    }

    fun <T> write(moshi: Moshi, file: File, type: Class<T>, value: T) {
        val dir = file.parentFile!!
        dir.mkdirs()
        val tmp = File(dir, "${file.name}.tmp")
        try {
            tmp.writeText(moshi.adapter(type).toJson(value))
        } catch (e: IOException) {
            tmp.delete()
            throw e
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE)
        } catch (e: IOException) {
            // Where an atomic move is unsupported, this replaces the target non-atomically.
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }
}
