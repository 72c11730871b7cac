/*
 * Builds a pair from one contact id: the contact's items first, its elements second.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact

internal fun RolodexFragment.gatherContactPair(contact: Contact) =
    Pair(gatherContactItems(contact.id), gatherContactElements(contact.id))
