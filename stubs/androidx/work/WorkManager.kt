// Stand-in for androidx.work.WorkManager (not served on Maven Central). An enqueued request runs
// at once on one background thread, its worker built by HiltWorkerFactory; a run that answers
// retry() is run again after the backoff (10 s, doubling each attempt), timed on the main looper
// so it follows the app's clock. Work does not outlive the process.
package androidx.work

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.hilt.work.HiltWorkerFactory
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

class WorkManager private constructor(private val context: Context) {

    private val factory: WorkerFactory = HiltWorkerFactory()
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "WorkManager").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    fun enqueue(request: OneTimeWorkRequest) {
        run(request, 0)
    }

    private fun run(request: OneTimeWorkRequest, attempt: Int) {
        executor.execute {
            val worker = factory.createWorker(context, request.workerClass.name, WorkerParameters(request.id, attempt))
                ?: return@execute
            val result = runCatching { runBlocking { (worker as CoroutineWorker).doWork() } }
                .getOrElse { ListenableWorker.Result.failure() }
            if (result is ListenableWorker.Result.Retry) {
                main.postDelayed({ run(request, attempt + 1) }, BACKOFF_MS shl attempt.coerceAtMost(10))
            }
        }
    }

    companion object {
        const val BACKOFF_MS = 10_000L

        @Volatile private var instance: WorkManager? = null

        @JvmStatic
        fun getInstance(context: Context): WorkManager =
            instance?.takeIf { it.context === context.applicationContext }
                ?: synchronized(this) { WorkManager(context.applicationContext).also { instance = it } }
    }
}
