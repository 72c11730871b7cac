/*
 * Hands a contact to ContactStore.upsert on the caller's own dispatcher, suspending until it
 * returns.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore

internal suspend fun RolodexFragment.upsertContact(contact: Contact) {
    ContactStore.upsert(requireContext(), contact)
}
