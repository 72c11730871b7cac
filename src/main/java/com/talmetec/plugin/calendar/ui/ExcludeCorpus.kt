/*
 * Wraps corpus exclusion so any thrown exception becomes a failed Result.
 */
package com.talmetec.plugin.calendar.ui

internal suspend fun ReadingLogFragment.excludeCorpus(c: String): Result<Unit> = runCatching {
        corpusService.exclude(c)
    }
