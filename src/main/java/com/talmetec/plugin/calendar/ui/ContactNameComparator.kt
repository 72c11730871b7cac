package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact

private class ContactNameComparator : Comparator<Contact> {
    /**
     * Names that differ only in case compare equal, so their order depends on the sort.
     */
    override fun compare(a: Contact, b: Contact) = compareValues(a.name.lowercase(), b.name.lowercase())
}
