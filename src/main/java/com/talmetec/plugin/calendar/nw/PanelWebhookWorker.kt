/*
 * Delivers queued webhook jobs as a WorkManager background task, working through the queue on the
 * IO dispatcher. Each job file is loaded, paired with a key, posted, and then deleted or kept
 * depending on the outcome. Deliveries that succeed or are rejected remove their file. Network
 * failures keep the file and make the run ask WorkManager for a retry.
 */
package com.talmetec.plugin.calendar.nw

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Drains the queued webhook jobs, asking for a retry when any delivery hits a network failure. */
internal class PanelWebhookWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        val files = PanelWebhookQueue.pendingJobFiles(applicationContext)
        // An empty queue ends the run as a success without doing any work.
        if (files.isEmpty()) return@withContext ListenableWorker.Result.success()

        var anyNetworkFailure = false
        for (file in files) {
            // A file that cannot be loaded is deleted and skipped, so it never stalls later runs.
            val job = PanelWebhookQueue.load(file) ?: run {
                file.delete()
                continue
            }
            // The stored channel list is read again for each job. A channel whose name matches
            // supplies the key; the key saved in the job is used only when no channel matches.
            val channel = PanelWebhookStore.list(applicationContext).firstOrNull { it.name == job.webhookName }
            val key = channel?.key ?: job.key
            when (val result = PanelWebhookClient.post(job, key)) {
                is PanelWebhookClient.Result.Ok -> {
                    Timber.i("PanelWebhookWorker: delivered ${job.panelId} → ${job.webhookName}")
                    PanelWebhookQueue.delete(file)
                }
                is PanelWebhookClient.Result.Rejected -> {
                    // Rejection is treated as final, so the job is dropped rather than retried.
                    Timber.w("PanelWebhookWorker: rejected ${job.panelId} → ${job.webhookName}; dropping")
                    PanelWebhookQueue.delete(file)
                }
                is PanelWebhookClient.Result.NetworkFailure -> anyNetworkFailure = true
            }
        }
        // A network failure leaves the job file in place so the next run retries it.
        if (anyNetworkFailure) ListenableWorker.Result.retry() else ListenableWorker.Result.success()
    }

    companion object {
        private const val TAG = "PanelWebhookWorker"
    }
}
