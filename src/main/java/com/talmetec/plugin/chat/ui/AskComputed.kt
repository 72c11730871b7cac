package com.talmetec.plugin.chat.ui

/**
 * Runs [gather] for Ask, or returns the empty string when it throws.
 */
internal suspend fun gatherOrEmpty(gather: () -> String): String = try {
    // Errors are swallowed too, so a failure and an empty result look the same.
    gather()
} catch (_: Throwable) {
    ""
}
