// Stand-in for androidx.work:work-runtime (not served on Maven Central): a unit of background work
// and its outcome. WorkManager (this stand-in) builds it through a WorkerFactory and runs it.
package androidx.work

import android.content.Context

abstract class ListenableWorker(appContext: Context, val workerParams: WorkerParameters) {

    val applicationContext: Context = appContext.applicationContext ?: appContext

    /** How a run ended: done, failed for good, or to be run again after a backoff. */
    abstract class Result internal constructor() {
        class Success internal constructor() : Result()
        class Failure internal constructor() : Result()
        class Retry internal constructor() : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun failure(): Result = Failure()
            @JvmStatic fun retry(): Result = Retry()
        }
    }
}
