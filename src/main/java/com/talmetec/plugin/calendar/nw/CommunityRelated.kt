package com.talmetec.plugin.calendar.nw

/** What the site holds related to a community post: other posts on its subject. */
data class CommunityRelated(val posts: List<LedgerPost>)
