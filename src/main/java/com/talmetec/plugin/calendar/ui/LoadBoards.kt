package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Board
import com.talmetec.plugin.calendar.ot.BoardsStore

internal suspend fun LedgerItemsFragment.loadBoards(): List<Board> {
  // requireContext throws when the fragment is not attached.
  return BoardsStore.list(requireContext())
}
