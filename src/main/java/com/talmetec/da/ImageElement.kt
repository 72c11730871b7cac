package com.talmetec.da

import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * An image ("gram") placed on a canvas page. The picture is either inline Base64 in [data] or a
 * reference to a stored blob in [dataRef]; media grams also point at an attachment or URL.
 * Strings default to "" (meaning "none"), so JSON written before a field existed still reads.
 */
@JsonClass(generateAdapter = true)
data class ImageElement(
    /** Stable, UUID-keyed handle. */
    var elementId: UUID = UUID.randomUUID(),

    /** Wall-clock time at element creation. */
    var timestamp: Long = System.currentTimeMillis(),

    var x: Float,
    var y: Float,
    var width: Float,
    var height: Float,

    /** Base64 of the image, or "" when the picture lives under [dataRef]. */
    var data: String,
    var dataRef: String = "",

    var page: String = "default",

    var sourceLink: String = "",
    var sourceLabel: String = "",

    /** Degrees, clockwise. */
    var rotation: Float = 0f,
    /** Stacking order; higher draws on top. */
    var z: Int = 0,

    /** Optional linkage; both null when the element is unlinked. */
    var contactId: String? = null,
    var gramId: String? = null,

    /** "" for a plain picture, else the kind of media the gram stands for. */
    var mediaKind: String = "",
    var attachmentId: String = "",
    var mediaUrl: String = "",
    var durationMs: Int = 0,
    var mediaTitle: String = "",
    var mediaDate: String = "",

    /** The text a rendered card shows, kept so it can be searched and re-rendered. */
    var cardText: String = "",
    var sourceFeed: String = "",

    var decorative: Boolean = false,
    var distortable: Boolean = false,
    var edgeBaked: Boolean = false,

    /** The intake board kind this element arrived through, "" when placed directly. */
    var intakeKind: String = "",
    /** Key of the page this intake copy was graduated to, "" while it has not been. */
    var graduatedTo: String = ""
)
