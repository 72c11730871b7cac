// Stand-in for ML Kit digital ink recognition (com.google.mlkit:digital-ink-recognition, served
// only from Google's repository). The recognizer reads the ink it is given with InkShapes: a small
// reader of written strokes (lines, crosses, rings), not a language model.
package com.google.mlkit.vision.digitalink.recognition

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.model.RemoteModel

class DigitalInkRecognitionModelIdentifier private constructor(val languageTag: String) {
    companion object {
        @JvmStatic
        fun fromLanguageTag(tag: String): DigitalInkRecognitionModelIdentifier? =
            tag.takeIf { it.isNotBlank() }?.let(::DigitalInkRecognitionModelIdentifier)
    }
}

class DigitalInkRecognitionModel private constructor(id: DigitalInkRecognitionModelIdentifier) : RemoteModel(id.languageTag) {
    class Builder internal constructor(private val id: DigitalInkRecognitionModelIdentifier) {
        fun build() = DigitalInkRecognitionModel(id)
    }

    companion object {
        @JvmStatic
        fun builder(id: DigitalInkRecognitionModelIdentifier) = Builder(id)
    }
}

class DigitalInkRecognizerOptions private constructor(val model: DigitalInkRecognitionModel) {
    class Builder internal constructor(private val model: DigitalInkRecognitionModel) {
        fun build() = DigitalInkRecognizerOptions(model)
    }

    companion object {
        @JvmStatic
        fun builder(model: DigitalInkRecognitionModel) = Builder(model)
    }
}

object DigitalInkRecognition {
    /**
     * The options are ignored: every recognizer reads strokes the same way, whatever model or
     * language was asked for.
     */
    @JvmStatic
    fun getClient(options: DigitalInkRecognizerOptions): DigitalInkRecognizer = DigitalInkRecognizer()
}

class DigitalInkRecognizer internal constructor() {
    fun recognize(ink: Ink): Task<RecognitionResult> {
        val text = InkShapes.read(ink.strokes.map { s -> s.points.map { floatArrayOf(it.x, it.y) } })
        // At most one candidate comes back, unlike ML Kit, which can give several; ink with no
        // points gives none.
        return Tasks.forResult(RecognitionResult(if (text.isEmpty()) emptyList() else listOf(RecognitionCandidate(text))))
    }

    fun close() {}
}

class RecognitionResult(val candidates: List<RecognitionCandidate>)

class RecognitionCandidate(val text: String)

class Ink private constructor(val strokes: List<Stroke>) {
    class Builder internal constructor() {
        private val strokes = ArrayList<Stroke>()
        fun addStroke(stroke: Stroke) = apply { strokes += stroke }
        fun build() = Ink(strokes.toList())
    }

    class Stroke private constructor(val points: List<Point>) {
        class Builder internal constructor() {
            private val points = ArrayList<Point>()
            fun addPoint(point: Point) = apply { points += point }
            fun build() = Stroke(points.toList())
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    class Point private constructor(val x: Float, val y: Float, val timestamp: Long?) {
        companion object {
            @JvmStatic
            fun create(x: Float, y: Float, t: Long): Point = Point(x, y, t)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
