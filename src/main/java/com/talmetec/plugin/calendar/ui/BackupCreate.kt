/*
 * Writes a backup zip to the caller-chosen URI, then reports success or failure on the main
 * thread. The zip holds a settings JSON exported with the passphrase and the files under a
 * documents root picked by Android version. Entries are written in a fixed order on one stream,
 * and each entry is closed before the next opens.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.talmetec.plugin.calendar.ot.SettingsBackup
import java.io.BufferedOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CalendarSettingsFragment.backupCreate(context: Context, uri: Uri, passphrase: String) {
    // Any exception, including a !! on a null directory or stream, makes ok false instead of
    // propagating.
    val ok = runCatching {
        val vaultRoot =
            (if (Build.VERSION.SDK_INT >= 30) {
                context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
            } else {
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "talmeTec")
            })
        context.contentResolver.openOutputStream(uri)!!.use { out ->
            ZipOutputStream(
                (out as? BufferedOutputStream)
                    ?: BufferedOutputStream(out, 8192),
            ).use { zip ->
                // Settings export goes first, then every file below the documents root.
                zip.putNextEntry(ZipEntry("ledger-settings.json"))
                zip.write(SettingsBackup.exportJson(context, passphrase).toByteArray(Charsets.UTF_8))
                zip.closeEntry()
                val root = vaultRoot
                // Entry names are paths relative to the root, so root/a/b.txt becomes "a/b.txt".
                // Directories get no entries of their own.
                root.walkTopDown().filter { it.isFile }.forEach { f ->
                    zip.putNextEntry(ZipEntry(f.relativeTo(root).path))
                    f.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }
    }.isSuccess
    // The message touches the UI, so it is shown on the main dispatcher.
    withContext(Dispatchers.Main) {
        showBackupCreateResult(ok)
    }
}
