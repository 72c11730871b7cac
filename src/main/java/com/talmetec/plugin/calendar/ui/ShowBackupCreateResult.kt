/*
 * Shows a backup success or failure message on the fragment's root view.
 */
package com.talmetec.plugin.calendar.ui

internal fun CalendarSettingsFragment.showBackupCreateResult(ok: Boolean) {
    showMessage(if (ok) "Ledger backed up" else "Backup failed", binding.root)
}
