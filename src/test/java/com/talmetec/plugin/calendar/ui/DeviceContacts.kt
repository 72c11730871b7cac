/*
 * An in-memory contacts ContentProvider that answers queries from one flat list of data rows. add
 * writes a name row and an email row under a new contact id. insert either hands out a raw contact
 * id or stores a data row tied to one. query filters the rows by MIME type.
 */
package com.talmetec.plugin.calendar.ui

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts

/** The device's contacts for tests: raw contacts and their data rows, one contact per raw contact. */
class DeviceContacts : ContentProvider() {
    val rows = mutableListOf<ContentValues>()
    private var nextId = 1L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A raw contact insert stores nothing. It only reserves the next id, which later data rows
        // can name as their raw contact.
        if (uri.path == RawContacts.CONTENT_URI.path) return ContentUris.withAppendedId(RawContacts.CONTENT_URI, nextId++)
        // The raw contact id is copied into the contact id, so each raw contact counts as its own
        // contact.
        rows += ContentValues(values).apply { put(Data.CONTACT_ID, getAsLong(Data.RAW_CONTACT_ID)) }
        // The returned id is the row count after the append: a third data row gives .../data/3. It
        // is unrelated to contact ids.
        return ContentUris.withAppendedId(Data.CONTENT_URI, rows.size.toLong())
    }

    fun add(name: String, email: String) {
        // This shares the counter with raw contact inserts, so contacts added either way never
        // share an id.
        val id = nextId++
        rows += ContentValues().apply { put(Data.CONTACT_ID, id); put(Data.MIMETYPE, "vnd.android.cursor.item/name"); put(Data.DATA1, name) }
        rows += ContentValues().apply { put(Data.CONTACT_ID, id); put(Data.MIMETYPE, "vnd.android.cursor.item/email_v2"); put(Data.DATA1, email) }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            // The selection string is ignored and args are read as the wanted MIME types. Null
            // args return every row, and a projected column missing from a row comes out null.
            rows.filter { args == null || it.getAsString(Data.MIMETYPE) in args }
                .forEach { r -> addRow(projection!!.map { r.get(it) }) }
        }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
