package com.talmetec.plugin.calendar.ot

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import com.talmetec.plugin.calendar.da.v2.Contact

/** Moves contacts between the local [ContactStore] and the device's contacts provider. */
object DeviceContactImport {

    /** One person as the device's contacts provider holds it. */
    private data class DeviceContact(var name: String = "", var phone: String = "", var email: String = "", var org: String = "")

    private fun deviceContacts(ctx: Context): List<DeviceContact> {
        val byId = linkedMapOf<Long, DeviceContact>()
        ctx.contentResolver.query(
            Data.CONTENT_URI,
            arrayOf(Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1),
            "${Data.MIMETYPE} IN (?,?,?,?)",
            arrayOf(StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE),
            null,
        )?.use { c ->
            while (c.moveToNext()) {
                val row = byId.getOrPut(c.getLong(0)) { DeviceContact() }
                val value = c.getString(2).orEmpty()
                when (c.getString(1)) {
                    StructuredName.CONTENT_ITEM_TYPE -> row.name = value
                    Phone.CONTENT_ITEM_TYPE -> if (row.phone.isEmpty()) row.phone = value
                    Email.CONTENT_ITEM_TYPE -> if (row.email.isEmpty()) row.email = value
                    Organization.CONTENT_ITEM_TYPE -> row.org = value
                }
            }
        }
        return byId.values.filter { it.name.isNotBlank() }
    }

    /** A local contact and a device contact are the same person when name and email (or phone) agree. */
    private fun same(c: Contact, d: DeviceContact) = c.name.equals(d.name, true) &&
        (c.email.equals(d.email, true) || (c.phone.isNotEmpty() && c.phone == d.phone) || (c.email.isEmpty() && d.email.isEmpty()))

    /** Adds the device's contacts that the store lacks; returns how many were added. */
    fun importFromDevice(ctx: Context): Int {
        val local = ContactStore.list(ctx)
        val fresh = deviceContacts(ctx).filter { d -> local.none { same(it, d) } }
        fresh.forEach { d -> ContactStore.upsert(ctx, Contact(name = d.name, phone = d.phone, email = d.email, org = d.org)) }
        return fresh.size
    }

    /** How many local contacts a push would add to the device, and how many it already has. */
    fun pushCounts(ctx: Context): Pair<Int, Int> {
        val device = deviceContacts(ctx)
        val (there, missing) = ContactStore.list(ctx).partition { c -> device.any { same(c, it) } }
        return missing.size to there.size
    }

    /** Writes the local contacts the device lacks into its contacts provider; returns how many were written. */
    fun pushToDevice(ctx: Context): Int {
        val device = deviceContacts(ctx)
        val missing = ContactStore.list(ctx).filter { c -> device.none { same(c, it) } }
        for (c in missing) {
            val ops = arrayListOf(
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build(),
            )
            fun data(mime: String, value: String) {
                if (value.isBlank()) return
                ops += ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, mime).withValue(Data.DATA1, value).build()
            }
            data(StructuredName.CONTENT_ITEM_TYPE, c.name)
            data(Phone.CONTENT_ITEM_TYPE, c.phone)
            data(Email.CONTENT_ITEM_TYPE, c.email)
            data(Organization.CONTENT_ITEM_TYPE, c.org)
            ctx.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        }
        return missing.size
    }
}
