/*
 * Defers a LedgerCorrespondence.fetch call, with a fixed context and optional bridge config, until
 * load runs.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence

private class RepliesLoader(private val ctx: Context, private val cfg: LedgerCommunityBridge.Config?) { fun load() = LedgerCorrespondence.fetch(ctx, cfg) }
