/*
 * Sends PNG bytes through commentTask, unpacking the card id pair in order and passing null just
 * before the image.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

internal suspend fun SiteBoardsFragment.postPng(
    cardId: Pair<Int, Long>, png: ByteArray, cfg: LedgerWebBridge.Config,
) = LedgerBoards.commentTask(requireContext(), cardId.first, cardId.second, null, png, cfg)
