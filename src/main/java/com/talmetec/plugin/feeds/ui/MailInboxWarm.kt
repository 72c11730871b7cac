package com.talmetec.plugin.feeds.ui

import android.content.Context

import com.talmetec.plugin.mail.InboxStore

/**
 * Warm the [InboxStore] cache with the application context.
 */
internal suspend fun warmMailInbox(ctx: Context): Boolean {
    // Any Context is accepted; its application context outlives individual screens.
    return InboxStore.warm(ctx.applicationContext)
}
