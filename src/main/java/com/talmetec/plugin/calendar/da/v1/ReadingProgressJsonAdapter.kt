/*
 * Converts ReadingProgress objects to and from JSON objects with the keys authors, title, progress
 * and lastAccess, handing each value to a Moshi adapter for String or Date. fromJson fills local
 * variables as keys arrive in any order and builds the object only after the closing brace is
 * read; toJson writes all four keys in a fixed order.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class ReadingProgressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReadingProgress>() {
    /**
     * The position of each name here is what selectName returns, so the when branches in fromJson
     * depend on this order; a name not in the list gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("authors",
            "title", "progress", "lastAccess")

    /**
     * Serves both optional fields, authors and progress.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "authors")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "lastAccess")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ReadingProgress").append(')')
    }

    override fun fromJson(reader: JsonReader): ReadingProgress {
        var authors: String? = null
        var title: String? = null
        var progress: String? = null
        var lastAccess: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> authors = nullableStringAdapter.fromJson(reader)
                1 -> {
                    // A literal null for a required field fails at once, while a key that never
                    // appears is caught after the loop by missingProperty.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                2 -> progress = nullableStringAdapter.fromJson(reader)
                3 -> {
                    lastAccess = dateAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("lastAccess", "lastAccess", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title and lastAccess must have been set by now; authors and progress stay null when
        // their keys are absent.
        return ReadingProgress(
                authors = authors,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                progress = progress,
                lastAccess = lastAccess ?: throw Util.missingProperty("lastAccess", "lastAccess",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReadingProgress?) {
        // Accepts non-null values only; null handling is left to a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authors")
        nullableStringAdapter.toJson(writer, value_.authors)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("progress")
        nullableStringAdapter.toJson(writer, value_.progress)
        writer.name("lastAccess")
        dateAdapter.toJson(writer, value_.lastAccess)
        writer.endObject()
    }
}
