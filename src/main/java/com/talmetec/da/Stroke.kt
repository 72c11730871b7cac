package com.talmetec.da

import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * One pen stroke on a page: its points in drawing order plus how it is inked. The Moshi-generated
 * adapter falls back to these defaults when JSON omits timestamp, color, strokeWidth or inkStyle.
 */
@JsonClass(generateAdapter = true)
data class Stroke(
    var strokeId: UUID,

    /** Wall-clock time at stroke creation; converted legacy strokes carry 0. */
    var timestamp: Long = System.currentTimeMillis(),

    var strokePoints: List<StrokePoint>,

    /** ARGB int, opaque black by default. */
    var color: Int = 0xFF000000.toInt(),
    var strokeWidth: Float = 3f,
    /** 0 is the plain pen. */
    var inkStyle: Int = 0
)
