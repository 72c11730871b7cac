/*
 * Fetches the fragment's space feed, with an optional community bridge config.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence

/**
 * spaceId is read when load runs, not at construction.
 */
internal class PostsLoader(private val ctx: Context, private val fragment: CorrespondenceFragment, private val cfg: LedgerCommunityBridge.Config?) { fun load() = LedgerCorrespondence.fetchSpaceFeed(ctx, fragment.spaceId, cfg = cfg) }
