package com.talmetec.plugin.calendar.ui

/**
 * Toasts must be shown on the main thread. uploadEssayToSpace switches to Main first.
 */
internal fun showEssayStatus(ctx: android.content.Context, status: String) {
    android.widget.Toast.makeText(ctx, status, android.widget.Toast.LENGTH_SHORT).show()
}
