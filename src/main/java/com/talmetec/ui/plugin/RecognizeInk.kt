package com.talmetec.ui.plugin

import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognition
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizerOptions
import com.google.mlkit.vision.digitalink.recognition.Ink
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/** Recognizes the ink with the given model, if it has already been downloaded. */
internal suspend fun recognizeInk(remoteModelManager: RemoteModelManager, model: DigitalInkRecognitionModel, ink: Ink) {
    // Nothing is downloaded here. If the model is missing, recognition is skipped and only a
    // warning is logged.
    remoteModelManager.isModelDownloaded(model).await().let { isDownloaded ->
        if (isDownloaded) {
            DigitalInkRecognition.getClient(DigitalInkRecognizerOptions.builder(model).build()).run {
                // The result is only logged. Listeners fire asynchronously, so this function
                // returns before recognition finishes.
                recognize(ink)
                    .addOnSuccessListener { result -> Timber.i("Recognition result: " + result.candidates) }
                    .addOnFailureListener { e -> Timber.e("Recognition failed: " + e.toString()) }
                    // The client is closed once recognition is done, so its native resources go.
                    .addOnCompleteListener { close() }
            }
        } else {
            Timber.w("Model not downloaded yet")
        }
    }
}
