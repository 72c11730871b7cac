/*
 * Forwards the query and its tokens unchanged to semanticRelated.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

internal suspend fun ReadingLogFragment.runSearchRelated(appCtx: Context, q: String, toks: List<String>): List<LogItem> = semanticRelated(appCtx, q, toks)
