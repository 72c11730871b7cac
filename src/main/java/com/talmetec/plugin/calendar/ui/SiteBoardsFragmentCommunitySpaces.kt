/*
 * Loads community spaces through LedgerCommunityBridge with the fragment's context; requireContext
 * throws if the fragment is not attached.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge

internal suspend fun SiteBoardsFragment.communitySpaces(
    communityCfg: LedgerCommunityBridge.Config,
): List<LedgerCommunityBridge.Space> = LedgerCommunityBridge.spaces(requireContext(), communityCfg)
