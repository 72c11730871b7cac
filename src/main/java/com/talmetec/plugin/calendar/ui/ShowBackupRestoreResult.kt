/*
 * Applies restored settings JSON if there is any, and asks for a passphrase first when it holds
 * encrypted secrets. Then it shows the restore result with the file count.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.SettingsBackup
import timber.log.Timber

internal fun CalendarSettingsFragment.showBackupRestoreResult(
    ok: Boolean,
    filesCount: Int,
    settingsJson: String?,
    context: Context,
) {
    if (settingsJson != null) {
        try {
            if (SettingsBackup.hasEncryptedSecrets(settingsJson)) {
                promptImportPassphrase { pass -> applySettingsImport(settingsJson, pass) }
            } else {
                SettingsBackup.importJson(context, settingsJson, null)
            }
        } catch (t: Throwable) {
            Timber.w(t, "backup settings import failed")
        }
    }
    val msg = if (ok) "Restored $filesCount files — restart the app" else "Restore failed"
    showMessage(msg, binding.root)
}
