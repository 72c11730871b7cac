package com.talmetec.plugin.calendar.nw

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.squareup.moshi.Moshi
import java.io.File

/**
 * Webhook deliveries waiting to go out: one JSON file per [PanelWebhookJob] under
 * `files/panel-webhooks/`, drained by [PanelWebhookWorker], which WorkManager runs (and runs again
 * after a network failure) once a job is queued.
 */
object PanelWebhookQueue {

    private val adapter = PanelWebhookJobJsonAdapter(Moshi.Builder().build())

    private fun dir(ctx: Context) = File(ctx.filesDir, "panel-webhooks").apply { mkdirs() }

    /** Writes [job] to the queue and asks WorkManager to deliver it. */
    fun enqueue(ctx: Context, job: PanelWebhookJob): File {
        val file = File(dir(ctx), "job-${System.currentTimeMillis()}-${job.panelId.hashCode().toUInt()}.json")
        file.writeText(adapter.toJson(job))
        WorkManager.getInstance(ctx).enqueue(OneTimeWorkRequest.Builder(PanelWebhookWorker::class.java).build())
        return file
    }

    /** The queued job files, oldest first. */
    fun pendingJobFiles(ctx: Context): List<File> =
        dir(ctx).listFiles { f -> f.name.endsWith(".json") }.orEmpty().sortedBy { it.name }

    /** The job in [file]; null when it can't be read. */
    fun load(file: File): PanelWebhookJob? = runCatching { adapter.fromJson(file.readText()) }.getOrNull()

    fun delete(file: File) {
        file.delete()
    }
}
