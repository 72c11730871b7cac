package com.talmetec.plugin.calendar.ui

/**
 * Takes only a Context, so a short toast can be shown without a fragment.
 * Toasts must be shown on the main thread. uploadEssayToSpace switches to Main first.
 */
internal fun showEssayStatus(ctx: android.content.Context, status: String) {
    android.widget.Toast.makeText(ctx, status, android.widget.Toast.LENGTH_SHORT).show()
}
