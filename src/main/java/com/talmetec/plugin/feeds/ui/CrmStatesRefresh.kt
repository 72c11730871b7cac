package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.mail.MailSync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Refreshes the mail CRM states, ignoring failures, then redraws the mail rows on the main
 *  thread if the fragment is still added. */
class CrmStatesRefresh(private val ctx: Context, private val fragment: FeedsFragment) {
    suspend fun run() {
        runCatching { MailSync.refreshCrmStates(ctx) }
        withContext(Dispatchers.Main) {
            if (fragment.isAdded) fragment.submitMailRows()
        }
    }
}
