/*
 * Adds a ledger item to the stored day for the due date and then tries to push it to sync, all on
 * the IO dispatcher. A message reports the outcome if the fragment is still added. The `ok` flag
 * reflects only loading and saving the day. A failed push, including one caused by a null
 * `appCtx`, is caught on its own and does not change it.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerEventSync
import com.talmetec.plugin.calendar.ot.DayLocks
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SiteWebFragment.finishEventFromLink(
    due: Ref.ObjectRef<LocalDate>,
    chosenTime: Ref.ObjectRef<String?>,
    item: LedgerItem,
    appCtx: Context?
) {
    val ok = withContext(Dispatchers.IO) {
        runCatching {
            val root = documentsRoot()
            // One lock per day so concurrent edits of the same day file don't interleave
            val monitor = DayLocks.locks.getOrPut(due.element.toString()) { Any() }
            // Load, add and save happen together under the day's monitor, so two concurrent
            // additions can't both read the old day and lose one item.
            synchronized(monitor) {
                val day = calendarDayService.load(root, due.element!!, null, Locale.getDefault())
                day.ledgerItems.add(item)
                calendarDayService.save(root, due.element!!, day)
            }
            // The nested `runCatching` keeps the event saved and reported even if the push throws.
            runCatching { LedgerEventSync.pushEvent(appCtx!!, item) }
        }.isSuccess
    }
    // The message is skipped if the fragment was detached while the background work ran.
    if (isAdded) {
        // The date is shown as a month abbreviation plus the day, for example "Mar 5". When a time
        // was chosen, " · " and that time are appended.
        val msg = if (ok) "📆 Event on ${due.element!!.format(DateTimeFormatter.ofPattern("MMM d"))}" +
                (chosenTime.element?.let { " · $it" } ?: "")
        else "Couldn't make the event"
        showMessage(msg, binding.root)
    }
}
