/*
 * Returns whatever ContactStore lists for this fragment's context, which must be attached.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore

internal suspend fun RolodexFragment.listContacts(): List<Contact> =
    ContactStore.list(requireContext())
