/*
 * Fetches a term list by passing the fixed string "tags", the context and the config to
 * WPPublish.terms.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish

suspend fun loadTags(
    context: Context,
    config: LedgerWebBridge.Config,
): List<WPPublish.Term> = WPPublish.terms(context, "tags", config)
