// Stand-in for androidx.work:work-runtime-ktx's CoroutineWorker: work written as a suspend function.
package androidx.work

import android.content.Context

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    abstract suspend fun doWork(): Result
}
