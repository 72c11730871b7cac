/*
 * Builds a contact lookup keyed by contact id from the store, read through the application
 * context.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore

internal suspend fun loadContacts(fragment: LedgerItemsFragment): Map<String, Contact> {
        val core = fragment.requireContext().applicationContext
        // With duplicate ids, associateBy keeps the last contact listed.
        return ContactStore.list(core).associateBy { it.id }
}
