/*
 * Converts between JSON objects and `ReadingEvent` values using Moshi. `fromJson` walks the
 * object's keys and decodes each one with a per-type delegate adapter chosen by key index. It
 * records which optional keys appeared in a bit mask, then either calls the primary constructor
 * directly or reflectively calls the Kotlin default-argument constructor so that absent keys take
 * their declared defaults. `toJson` writes all thirteen properties in a fixed order. The only
 * shared mutable state is the cached reflective constructor.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.talmetec.da.Attachment
import java.lang.reflect.Constructor
import java.util.Date

/**
 * `ReadingEvent` の Moshi アダプタ。
 */
class ReadingEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReadingEvent>() {
    /**
     * Looked up lazily on the first decode that needs defaults, then reused. Concurrent first
     * calls may each look it up, but any of the results is equivalent, so the volatile write only
     * needs to publish a complete reference.
     */
    @Volatile
    private var constructorRef: Constructor<ReadingEvent>? = null

    /**
     * The position of each name here is the index `selectName` returns in `fromJson`, so
     * reordering this list requires renumbering the `when` branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        """id""",
        """kind""",
        """date""",
        """title""",
        """source""",
        """url""",
        """excerpt""",
        """note""",
        """location""",
        """attachments""",
        """image""",
        """starred""",
        """published""",
    )

    /**
     * Shared by `id` and `title`; it is non-null, so a JSON null for either key is rejected
     * through `unexpectedNull`.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), """id""")
    private val kindAdapter: JsonAdapter<ReadingEvent.Kind> =
        moshi.adapter(ReadingEvent.Kind::class.java, emptySet(), """kind""")
    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), """date""")
    /**
     * One nullable delegate serves source, url, excerpt, note, location and image.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), """source""")
    private val nullableMutableListOfAttachmentAdapter: JsonAdapter<MutableList<Attachment>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, Attachment::class.java),
            emptySet(),
            """attachments""",
        )
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), """starred""")
    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), """published""")

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("ReadingEvent").append(')')
        }
    }

    /**
     * Required keys (id, kind, date, title) fail on an explicit null while reading, and fail with
     * `missingProperty` after the loop if they never appeared.
     */
    override fun fromJson(reader: JsonReader): ReadingEvent {
        var id: String? = null
        var kind: ReadingEvent.Kind? = null
        var date: Date? = null
        var title: String? = null
        var source: String? = null
        var url: String? = null
        var excerpt: String? = null
        var note: String? = null
        var location: String? = null
        var attachments: MutableList<Attachment>? = null
        var image: String? = null
        // If the key is absent this false is never used, because bit 0x800 stays set and the
        // constructor default applies instead.
        var starred: Boolean = false
        var published: Date? = null
        // Each optional property that was read clears its bit; set bits select the constructor default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields from newer
                    // payloads do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    """id""",
                    """id""",
                    reader,
                )

                1 -> kind = kindAdapter.fromJson(reader) ?: throw unexpectedNull(
                    """kind""",
                    """kind""",
                    reader,
                )

                2 -> date = dateAdapter.fromJson(reader) ?: throw unexpectedNull(
                    """date""",
                    """date""",
                    reader,
                )

                3 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    """title""",
                    """title""",
                    reader,
                )

                // An explicit JSON null still clears the bit, so a null in the input overrides the
                // property's default rather than falling back to it.
                4 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    excerpt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    location = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    attachments = nullableMutableListOfAttachmentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    starred = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        """starred""",
                        """starred""",
                        reader,
                    )
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    published = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
            }
        }
        reader.endObject()
        // -8177 is -1 with bits 0x10 through 0x1000 (together 0x1FF0, or 8176) cleared, meaning
        // all nine optional keys appeared. For example, a payload without "note" leaves 0x80 set,
        // giving -8049, and takes the reflective path below.
        if (mask0 == -8177) {
            return ReadingEvent(
                id = id ?: throw missingProperty("""id""", """id""", reader),
                kind = kind ?: throw missingProperty("""kind""", """kind""", reader),
                date = date ?: throw missingProperty("""date""", """date""", reader),
                title = title ?: throw missingProperty("""title""", """title""", reader),
                source = source,
                url = url,
                excerpt = excerpt,
                note = note,
                location = location,
                attachments = attachments,
                image = image,
                starred = starred,
                published = published,
            )
        }
        // The parameter list must match `ReadingEvent`'s default-argument constructor exactly: the
        // thirteen properties, then an int mask and the marker type. A change to the class's
        // properties requires the same change here.
        val localConstructor: Constructor<ReadingEvent> = constructorRef
            ?: ReadingEvent::class.java.getDeclaredConstructor(
                String::class.java,
                ReadingEvent.Kind::class.java,
                Date::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Date::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Required values are still checked here, because only the optional ones can be defaulted
        // through the mask.
        return localConstructor.newInstance(
            id ?: throw missingProperty("""id""", """id""", reader),
            kind ?: throw missingProperty("""kind""", """kind""", reader),
            date ?: throw missingProperty("""date""", """date""", reader),
            title ?: throw missingProperty("""title""", """title""", reader),
            source,
            url,
            excerpt,
            note,
            location,
            attachments,
            image,
            starred,
            published,
            mask0,
            null,
        )
    }

    /**
     * Passing null is rejected outright; callers wanting null output must wrap the adapter with
     * `nullSafe()`.
     */
    override fun toJson(writer: JsonWriter, value: ReadingEvent?) {
        val value_ = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("""id""")
        stringAdapter.toJson(writer, value_.id)
        writer.name("""kind""")
        kindAdapter.toJson(writer, value_.kind)
        writer.name("""date""")
        dateAdapter.toJson(writer, value_.date)
        writer.name("""title""")
        stringAdapter.toJson(writer, value_.title)
        writer.name("""source""")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("""url""")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("""excerpt""")
        nullableStringAdapter.toJson(writer, value_.excerpt)
        writer.name("""note""")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("""location""")
        nullableStringAdapter.toJson(writer, value_.location)
        writer.name("""attachments""")
        nullableMutableListOfAttachmentAdapter.toJson(writer, value_.attachments)
        writer.name("""image""")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("""starred""")
        booleanAdapter.toJson(writer, value_.starred)
        writer.name("""published""")
        nullableDateAdapter.toJson(writer, value_.published)
        writer.endObject()
    }
}
