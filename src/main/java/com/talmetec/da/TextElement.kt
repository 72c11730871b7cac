package com.talmetec.da

import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * A text element placed on a canvas page.
 */
@JsonClass(generateAdapter = true)
data class TextElement(
    /** Stable, UUID-keyed handle. */
    var elementId: UUID = UUID.randomUUID(),

    /** Wall-clock time at element creation. */
    var timestamp: Long = System.currentTimeMillis(),

    var x: Float,
    var y: Float,

    var width: Float = 300f,
    var height: Float = 60f,

    var text: String,

    var fontFamily: String = "atkinson_hyperlegible",
    var fontSize: Float = 24f,
    /** ARGB int, opaque black by default. */
    var color: Int = 0xFF000000.toInt(),

    var pageKey: String = "default",

    /** Optional linkage; both null when the element is unlinked. */
    var sourceUrl: String? = null,
    var contactId: String? = null
)
