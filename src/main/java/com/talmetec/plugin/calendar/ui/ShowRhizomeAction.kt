package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

/**
 * Item callback forwarding to showRhizome; keeps a fragment reference. Made on a
 * LedgerItemsFragment it takes LedgerItems, on a ReadingLogFragment LogItems.
 */
class ShowRhizomeAction<T> private constructor(private val show: (T) -> Unit) : (T) -> Unit {
    override fun invoke(item: T) {
        show(item)
    }

    companion object {
        operator fun invoke(fragment: LedgerItemsFragment) = ShowRhizomeAction<LedgerItem> { fragment.showRhizome(it) }

        /**
         * Lets the fragment's showRhizome be passed as a (LogItem) -> Unit callback.
         */
        operator fun invoke(fragment: ReadingLogFragment) = ShowRhizomeAction<LogItem> { fragment.showRhizome(it) }
    }
}
