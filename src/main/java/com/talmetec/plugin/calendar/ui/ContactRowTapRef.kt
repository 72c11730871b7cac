/*
 * Acts as a bound reference to RolodexFragment.onContactRowTap, so invoking it with a contact
 * calls that method on the fragment passed at construction.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ContactRowTapRef(receiver: RolodexFragment) :
    FunctionReferenceImpl(1, receiver, RolodexFragment::class.java, "onContactRowTap", "onContactRowTap(Lcom/talmetec/plugin/calendar/da/v2/Contact;)V", 0),
    Function1<Contact, Any?> {

    override fun invoke(contact: Contact) = (receiver as RolodexFragment).onContactRowTap(contact)
}
