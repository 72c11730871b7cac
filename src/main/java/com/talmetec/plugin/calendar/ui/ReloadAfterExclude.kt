package com.talmetec.plugin.calendar.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Excludes the corpus entry off the main thread, then reloads if still attached. */
internal suspend fun ReadingLogFragment.reloadAfterExclude(c: String) {
        // The Result is ignored, so the list reloads even if exclusion failed.
        withContext(Dispatchers.IO) { excludeCorpus(c) }
        if (isAdded) load()
    }
