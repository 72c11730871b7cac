// Stand-in for the pen SDK of Onyx e-ink tablets (com.onyx.android.sdk.pen.data, not on Maven
// Central): the points of one raw pen stroke.
package com.onyx.android.sdk.pen.data

import com.onyx.android.sdk.data.note.TouchPoint

class TouchPointList {
    val points: MutableList<TouchPoint> = ArrayList()

    fun add(point: TouchPoint) {
        points.add(point)
    }
}
