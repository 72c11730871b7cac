/*
 * Serializable stroke point holding x, y, p and t, with t defaulting to 0.
 */
package com.talmetec.da

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StrokePoint(var x: Float, var y: Float, var p: Float, var t: Long = 0)
