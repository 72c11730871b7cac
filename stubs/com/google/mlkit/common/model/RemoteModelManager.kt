// Stand-in for ML Kit's model manager (com.google.mlkit:common, served only from Google's
// repository). The on-device models are part of the stand-ins, so a model counts as downloaded once
// download() has asked for it, for the life of the process.
package com.google.mlkit.common.model

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** A model that ML Kit fetches on demand, named by [name]. */
abstract class RemoteModel(val name: String)

class DownloadConditions private constructor() {
    class Builder {
        fun build() = DownloadConditions()
    }
}

class RemoteModelManager private constructor() {

    private val downloaded = HashSet<String>()

    fun isModelDownloaded(model: RemoteModel): Task<Boolean> = Tasks.forResult(synchronized(downloaded) { model.name in downloaded })

    fun download(model: RemoteModel, conditions: DownloadConditions): Task<Void?> {
        synchronized(downloaded) { downloaded += model.name }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = RemoteModelManager()

        @JvmStatic
        fun getInstance(): RemoteModelManager = instance
    }
}
