package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact

internal class ContactNameComparator : Comparator<Contact> {
    /**
     * Names that differ only in case compare equal, so their order depends on the sort.
     * Compares case-insensitively; names differing only in letter case compare as equal.
     */
    override fun compare(a: Contact, b: Contact) = compareValues(a.name.lowercase(), b.name.lowercase())
}
