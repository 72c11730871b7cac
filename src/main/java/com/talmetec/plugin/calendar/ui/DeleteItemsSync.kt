/*
 * Deletes each item through the task sync, then, in a second pass, through the event sync.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerEventSync
import com.talmetec.plugin.calendar.nw.LedgerTaskSync

internal suspend fun deleteItemsSync(toDelete: List<LedgerItem>, app: Context?) {
  // Each call is wrapped, so one failed item does not stop the rest.
  toDelete.forEach { item ->
    runCatching { LedgerTaskSync.deleteTask(app!!, item) }
  }
  toDelete.forEach { item ->
    runCatching { LedgerEventSync.deleteEvent(app!!, item) }
  }
}
