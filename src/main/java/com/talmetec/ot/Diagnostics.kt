package com.talmetec.ot

import android.content.Context
import android.os.Build
import com.talmetec.BuildConfig
import timber.log.Timber
import java.io.File

/**
 * Process-wide diagnostics: the in-memory log ring that [DiagnosticsTree] fills, kept on disk as
 * `log.txt` so that what the app wrote up to its end outlives it; the folder that [CrashRecorder]
 * writes crash files into; and the app and device lines of each report.
 */
object Diagnostics {

    /** The recent log lines, oldest first. */
    val ring = DiagnosticsLog()

    @Volatile
    private var logFile: File? = null

    private val trees by lazy {
        Timber.plant(DiagnosticsTree(ring))
        // Planted after the ring's tree: rewrites log.txt whenever the ring took a new line.
        Timber.plant(object : Timber.Tree() {
            private var written: List<String> = emptyList()

            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                val last = ring.tail(1)
                if (last == written) return
                written = last
                logFile?.let { file -> runCatching { file.writeText(ring.dump() + "\n") } }
            }
        })
    }

    /** Starts filling [ring] and `log.txt` from the log; the trees are planted once per process. */
    fun start(context: Context) {
        logFile = File(dir(context), "log.txt")
        trees
    }

    /** `<files>/diagnostics`, created on first use. */
    fun dir(context: Context): File =
        File(context.applicationContext.filesDir, "diagnostics").apply { mkdirs() }

    fun appLine(context: Context): String =
        "${context.packageName} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}, ${BuildConfig.BUILD_TYPE})"

    fun deviceLine(): String =
        "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
