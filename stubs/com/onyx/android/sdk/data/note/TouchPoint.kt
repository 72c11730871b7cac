// Stand-in for the pen SDK of Onyx e-ink tablets (com.onyx.android.sdk.data.note, not on Maven
// Central): one point of a raw pen stroke, in view coordinates.
package com.onyx.android.sdk.data.note

class TouchPoint(
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField var pressure: Float,
    @JvmField var size: Float,
    @JvmField var timestamp: Long,
)
