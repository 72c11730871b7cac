package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore

/** Load the full message from the on-demand store; a failure falls back
 *  to the message as given rather than crash. */
internal suspend fun FeedsFragment.loadFullMessage(message: InboxMessage): InboxMessage = runCatching {
    // requireContext throws when detached; runCatching turns that into the unhydrated message too.
    InboxStore.hydrate(requireContext().applicationContext, message)
}.getOrDefault(message)
