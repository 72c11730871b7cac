/*
 * Wraps one fragment.newState call for a date and item as a suspend function object, handing its
 * Boolean result to onDone.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.time.LocalDate

class RolodexFragmentToggleDone(
    private val onDone: (Boolean) -> Unit,
    private val fragment: RolodexFragment,
    private val date: LocalDate,
    private val item: LedgerItem,
    private val context: Context
) {

    suspend operator fun invoke() {
        // Compute the new done state off the main thread, then report it
        withContext(Dispatchers.IO) {
            // onDone runs after withContext returns, on the caller's dispatcher, not IO.
            fragment.newState(date, item, context)
        }.also { onDone(it) }
    }

}
