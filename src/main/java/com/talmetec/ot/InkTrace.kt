package com.talmetec.ot

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File-backed, time-stamped trace log written on a background thread.
 *
 * Logs to getExternalFilesDir(null); once the file exceeds [MAX_BYTES] it is rolled to
 * inktrace.1.log.
 */
object InkTrace {

    @Volatile private var file: File? = null
    private val thread by lazy { HandlerThread("InkTrace").apply { start() } }
    private val handler by lazy { Handler(thread.looper) }
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside posted tasks, on the trace
     * thread.
     */
    private val timeFmt = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    private const val MAX_BYTES = 512 * 1024L

    /** Idempotent. Safe to call multiple times. */
    fun init(context: Context) {
        if (file != null) return
        val dir = runCatching { context.getExternalFilesDir(null) }.getOrNull() ?: return
        file = File(dir, "inktrace.log")
        val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrElse { "?" }
        log("trace", "=== session start ${Build.MODEL} $version ===")
    }

    /** Fire-and-forget append on the trace thread. No-op before [init]. */
    fun log(tag: String, msg: String) {
        val f = file ?: return
        // Time is taken on the caller thread, so queued lines keep the moment of the event, not of
        // the write.
        val ts = System.currentTimeMillis()
        handler.post {
            val line = "${timeFmt.format(Date(ts))} [$tag] $msg\n"
            // I/O failures are swallowed so one failed write does not stop the trace thread.
            runCatching {
                // Size is checked before appending, so the file may pass 524288 bytes by one line;
                // only one rolled file is kept.
                if (f.length() > MAX_BYTES) {
                    val rolled = File(f.parentFile, "inktrace.1.log")
                    rolled.delete()
                    f.renameTo(rolled)
                }
                f.appendText(line)
            }
        }
    }

    /** Accumulated trace (rolled file first, then current). */
    fun dump(): String {
        val f = file ?: return "trace not initialized"
        val rolled = File(f.parentFile, "inktrace.1.log")
        val sb = StringBuilder()
        if (rolled.exists()) sb.append(rolled.readText())
        if (f.exists()) sb.append(f.readText())
        return sb.toString().ifEmpty { "trace empty" }
    }

}
