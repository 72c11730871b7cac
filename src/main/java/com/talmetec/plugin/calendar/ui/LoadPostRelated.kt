/*
 * Fetches the community-related data for a ledger post by passing only the post's id and the
 * config to LedgerCorrespondence.communityRelated; the result may be null.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.CommunityRelated
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.LedgerPost

internal suspend fun loadPostRelated(ctx: Context, post: LedgerPost, cfg: LedgerCommunityBridge.Config): CommunityRelated? =
    LedgerCorrespondence.communityRelated(ctx, post.id, cfg)
