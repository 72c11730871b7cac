/*
 * Upserts a contact through ContactStore with the fragment's context; showContactDetailNotes calls
 * this inside the IO dispatcher.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore

internal fun RolodexFragment.upsertDetailContact(contact: Contact) {
    ContactStore.upsert(requireContext(), contact)
}
