/*
 * Fetches a single contact by id from ContactStore, giving null when the store has none.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore

internal suspend fun RolodexFragment.lookupContact(contactId: String): Contact? =
        ContactStore.get(requireContext(), contactId)
