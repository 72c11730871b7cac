/*
 * Page-tagged stroke serialized through Moshi, with list converters to and from
 * com.talmetec.da.Stroke that attach or drop the page id.
 */
package com.talmetec.plugin.teamdrawer.nw.domain

import com.squareup.moshi.JsonClass
import com.talmetec.da.StrokePoint
import java.util.UUID

@JsonClass(generateAdapter = true)
data class Stroke(var pageId: UUID,
                  var strokeId: UUID,
                  var strokePoints: List<StrokePoint>) {

    companion object {

        fun convertFrom(commonStrokes: List<com.talmetec.da.Stroke>, pageId: UUID): List<Stroke> {
            return commonStrokes.map { Stroke(pageId, it.strokeId, it.strokePoints) }.toList()
        }

        fun convertTo(teamStrokes: List<Stroke>): List<com.talmetec.da.Stroke> {
            // Always passes 0 as the second argument; convertFrom ignores it, so its value does
            // not survive a round trip.
            return teamStrokes.map { com.talmetec.da.Stroke(it.strokeId, 0, it.strokePoints) }.toList()
        }

    }

}
