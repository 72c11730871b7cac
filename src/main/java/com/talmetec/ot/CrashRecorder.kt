package com.talmetec.ot

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.File

/**
 * Records crashes as text files: an uncaught-exception handler wrapped around the
 * default one, and — on Android 11+ — a sweep of the process exits the system
 * recorded for us (ANR, native crash, killed for memory or resource use).
 */
object CrashRecorder {
  private const val PREFS = "ledger_diagnostics"
  private const val KEY_EXIT_SEEN = "exit_seen_millis"
  /** How many crash files are kept; older ones are deleted. */
  private const val KEEP = 10

  /** Installs the wrapping handler and — on Android 11+ — sweeps exit records. */
  fun install(context: Context) {
    // The application context keeps the process-wide handler from holding on to an Activity.
    val appContext = context.applicationContext
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, error ->
      runCatching { record(appContext, thread.name, error) }
      // Passing the error on keeps the default crash behaviour; with no previous handler, nothing
      // more happens here.
      previous?.uncaughtException(thread, error)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // The sweep reads system records and writes files, so it runs off the caller's thread; as a
      // daemon it never keeps the process alive.
      Thread {
        runCatching { sweepSystemExits(appContext) }
      }.apply { isDaemon = true }.start()
    }
  }

  private fun record(context: Context, thread: String, error: Throwable) {
    val now = System.currentTimeMillis()
    val text =
      DiagnosticsLog.formatCrash(
        epochMillis = now,
        firstLine = error.toString(),
        appLine = Diagnostics.appLine(context),
        deviceLine = Diagnostics.deviceLine(),
        thread = thread,
        stack = DiagnosticsLog.stackText(error),
        logTail = Diagnostics.ring.tail(200),
      )
    write(context, DiagnosticsLog.crashFileName(now), text)
  }

  private fun write(context: Context, name: String, text: String) {
    val dir = Diagnostics.dir(context)
    File(dir, name).writeText(text)
    prune(dir)
  }

  private fun prune(dir: File) {
    // crashFiles sorts newest first by name, so this keeps the first KEEP names and deletes the
    // rest.
    crashFiles(dir).drop(KEEP).forEach { stale -> runCatching { stale.delete() } }
  }

  /** Crash-* files in [dir], sorted by name, newest first. */
  fun crashFiles(dir: File): List<File> =
    dir.listFiles { f ->
      f.isFile && f.name.startsWith("crash-") && f.name.endsWith(".txt")
    }?.sortedByDescending { it.name }.orEmpty()

  /** The newest of what we ourselves recorded, or null when nothing ever broke. */
  fun newestCrashFile(context: Context): File? = crashFiles(Diagnostics.dir(context)).firstOrNull()

  /** Text of the newest crash file, or null when there is none or it can't be read. */
  fun lastCrash(context: Context): String? {
    val last = newestCrashFile(context) ?: return null
    return runCatching { last.readText() }.getOrNull()
  }

  /** Deletes every crash file. */
  fun clear(context: Context) {
    crashFiles(Diagnostics.dir(context)).forEach { file -> runCatching { file.delete() } }
  }

  @RequiresApi(Build.VERSION_CODES.R)
  private fun sweepSystemExits(context: Context) {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // Only exits newer than this timestamp are written, so each exit becomes a file once; 0 means
    // none seen yet.
    val seen = prefs.getLong(KEY_EXIT_SEEN, 0L)
    var highest = seen
    // Pid 0 asks for every process of this package, at most 8 records.
    for (info in am.getHistoricalProcessExitReasons(context.packageName, 0, 8)) {
      if (info.timestamp <= seen) continue
      // This runs before the reason filter, so skipped exits are marked as seen too.
      highest = maxOf(highest, info.timestamp)
      val kind =
        when (info.reason) {
          ApplicationExitInfo.REASON_ANR -> "ANR — the app stopped answering"
          ApplicationExitInfo.REASON_CRASH_NATIVE -> "Native crash"
          ApplicationExitInfo.REASON_LOW_MEMORY -> "Killed for memory"
          ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE ->
            "Killed for excessive resource use"
          else -> continue
        }
      val trace =
        runCatching {
          // With no trace stream, trace stays null and the placeholder below is used; only the
          // first 200 lines are kept.
          info.traceInputStream?.bufferedReader()?.useLines { lines ->
            lines.take(200).joinToString("\n")
          }
        }.getOrNull()
      val text =
        DiagnosticsLog.formatCrash(
          epochMillis = info.timestamp,
          firstLine = "$kind: ${info.description ?: "(no description from the system)"}",
          appLine = Diagnostics.appLine(context),
          deviceLine = Diagnostics.deviceLine(),
          thread = "process (pid ${info.pid}, importance ${info.importance})",
          stack = trace ?: "(the system kept no trace for this exit)",
          // What the app wrote up to the very end: for an ANR, what it was
          // doing while it stopped answering.
          logTail = readLogFileTail(context),
        )
      write(context, DiagnosticsLog.crashFileName(info.timestamp), text)
    }
    // The stored timestamp changes only when something newer was seen.
    if (highest != seen) prefs.edit().putLong(KEY_EXIT_SEEN, highest).apply()
  }

  private fun readLogFileTail(context: Context): List<String> =
    runCatching {
        File(Diagnostics.dir(context), "log.txt").readLines().takeLast(200)
      }
      .getOrElse { emptyList() }
}
