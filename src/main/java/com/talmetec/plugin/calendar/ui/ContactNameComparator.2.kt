package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import java.util.Comparator

private class ContactNameComparator : Comparator<Contact> {
        /**
         * Compares case-insensitively; names differing only in letter case compare as equal.
         */
        override fun compare(a: Contact, b: Contact): Int =
            a.name.lowercase().compareTo(b.name.lowercase())
    }
