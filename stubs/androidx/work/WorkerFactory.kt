// Stand-in for androidx.work.WorkerFactory: builds a worker from its class name, by default through
// the worker's (Context, WorkerParameters) constructor, as WorkManager's default factory does.
package androidx.work

import android.content.Context

open class WorkerFactory {
    open fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        runCatching {
            Class.forName(workerClassName).asSubclass(ListenableWorker::class.java)
                .getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
                .apply { isAccessible = true }
                .newInstance(appContext, workerParameters)
        }.getOrNull()
}
