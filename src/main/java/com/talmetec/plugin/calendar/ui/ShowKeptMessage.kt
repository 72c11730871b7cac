/*
 * Shows a "kept for later" message, but only while the fragment still has a context.
 */
package com.talmetec.plugin.calendar.ui

internal suspend fun SiteWebFragment.showKeptMessage() {
    if (context != null) showMessage("🔖 Kept for later", binding.root)
}
