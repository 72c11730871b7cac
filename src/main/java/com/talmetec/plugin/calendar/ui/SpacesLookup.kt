package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge

/** Fetches the spaces from the community bridge. */
internal suspend fun CalendarDayFragment.loadSpaces(
    ctx: Context,
    cfg: LedgerCommunityBridge.Config
): List<LedgerCommunityBridge.Space> = LedgerCommunityBridge.spaces(ctx, cfg)
