/*
 * Saves a contact through ContactStore.upsert with the fragment's context, so the store either
 * inserts it or updates it.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore

internal fun RolodexFragment.saveCrmContact(contact: Contact) {
    ContactStore.upsert(requireContext(), contact)
}
