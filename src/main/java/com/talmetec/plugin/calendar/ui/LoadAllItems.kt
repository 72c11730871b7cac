/*
 * Clears the item-to-day map before gathering every task under root again.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.io.File

internal suspend fun LedgerItemsFragment.loadAllItems(root: File): List<LedgerItem> {
  itemSourceDay.clear()
  return gatherAllTasks(root)
}
