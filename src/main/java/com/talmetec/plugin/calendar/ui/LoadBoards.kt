package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Board
import com.talmetec.plugin.calendar.ot.BoardsStore

internal suspend fun LedgerItemsFragment.loadBoards(): List<Board> {
  // requireContext throws when the fragment is not attached. The hub's boards are merged in first.
  BoardsStore.sync(requireContext().applicationContext)
  return BoardsStore.list(requireContext())
}
