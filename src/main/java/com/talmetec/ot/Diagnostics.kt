package com.talmetec.ot

import android.content.Context
import android.os.Build
import com.talmetec.BuildConfig
import timber.log.Timber
import java.io.File

/**
 * Process-wide diagnostics: the in-memory log ring that [DiagnosticsTree] fills, the folder that
 * [CrashRecorder] writes crash files into, and the app and device lines of each report.
 */
object Diagnostics {

    /** The recent log lines, oldest first. */
    val ring = DiagnosticsLog()

    private val tree by lazy { DiagnosticsTree(ring).also { Timber.plant(it) } }

    /** Starts filling [ring] from the log; the tree is planted once per process. */
    fun start() {
        tree
    }

    /** `<files>/diagnostics`, created on first use. */
    fun dir(context: Context): File =
        File(context.applicationContext.filesDir, "diagnostics").apply { mkdirs() }

    fun appLine(context: Context): String =
        "${context.packageName} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}, ${BuildConfig.BUILD_TYPE})"

    fun deviceLine(): String =
        "${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
