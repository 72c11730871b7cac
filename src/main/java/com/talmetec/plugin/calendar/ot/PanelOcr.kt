package com.talmetec.plugin.calendar.ot

import android.graphics.Bitmap
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognition
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModelIdentifier
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizerOptions
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.digitalink.recognition.Ink
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.talmetec.da.Stroke
import com.talmetec.ui.plugin.recognizeInk
import kotlinx.coroutines.tasks.await

/**
 * On-device reading, the last rung of the recognition ladder (after vision OCR and the device's
 * handwriting service): ink through ML Kit's digital ink recognition, pictures (a comic panel, a
 * photographed note) through ML Kit's text recognition.
 */
object PanelOcr {

    /** The text in [bmp]; blank when none is read. */
    suspend fun recognizeImage(bmp: Bitmap): String {
        val client = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        return try {
            client.process(InputImage.fromBitmap(bmp, 0)).await().text
        } finally {
            client.close()
        }
    }

    /** The text of handwritten [strokes]; blank when nothing is read. */
    suspend fun recognize(strokes: List<Stroke>): String {
        val id = DigitalInkRecognitionModelIdentifier.fromLanguageTag("en-US") ?: return ""
        val model = DigitalInkRecognitionModel.builder(id).build()
        val manager = RemoteModelManager.getInstance()
        if (!manager.isModelDownloaded(model).await()) manager.download(model, DownloadConditions.Builder().build()).await()
        val ink = Ink.builder().apply {
            for (stroke in strokes.filter { it.strokePoints.isNotEmpty() }) {
                addStroke(Ink.Stroke.builder().apply {
                    stroke.strokePoints.forEach { addPoint(Ink.Point.create(it.x, it.y, it.t)) }
                }.build())
            }
        }.build()
        // Traces ML Kit's candidates for the same ink in the log.
        recognizeInk(manager, model, ink)
        val client = DigitalInkRecognition.getClient(DigitalInkRecognizerOptions.builder(model).build())
        return try {
            client.recognize(ink).await().candidates.firstOrNull()?.text.orEmpty()
        } finally {
            client.close()
        }
    }
}
