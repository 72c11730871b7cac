package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore

/** Load the full mail message from the inbox store. */
internal suspend fun FeedsFragment.hydrateMailMessage(m: InboxMessage): InboxMessage = InboxStore.hydrate(requireContext().applicationContext, m)
