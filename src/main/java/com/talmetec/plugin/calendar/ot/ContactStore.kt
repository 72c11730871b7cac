package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.talmetec.plugin.calendar.da.v2.Contact
import java.io.File
import timber.log.Timber

/** The local contacts, kept as one JSON list in the app's files; a deleted contact stays as a tombstone. */
object ContactStore {

    private const val PATH = "contacts.json"

    private val adapter: JsonAdapter<List<Contact>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, Contact::class.java))

    private fun file(context: Context) = File(context.filesDir, PATH)

    @Synchronized
    private fun loadAll(context: Context): MutableList<Contact> = loadOrNull(context) ?: mutableListOf()

    /** The stored rows, or null when the file exists but cannot be read or parsed. */
    @Synchronized
    private fun loadOrNull(context: Context): MutableList<Contact>? {
        val f = file(context)
        if (!f.exists()) return mutableListOf()
        return runCatching { adapter.fromJson(f.readText())?.toMutableList() ?: mutableListOf() }
            .onFailure { Timber.w(it, "contacts load failed") }
            .getOrNull()
    }

    @Synchronized
    private fun saveAll(context: Context, rows: List<Contact>) {
        runCatching { file(context).writeText(adapter.toJson(rows)) }
            .onFailure { Timber.w(it, "contacts save failed") }
    }

    /** Live contacts, by name. */
    fun list(context: Context): List<Contact> =
        loadAll(context).filter { !it.isDeleted }.sortedBy { it.name.lowercase() }

    fun get(context: Context, id: String): Contact? = list(context).firstOrNull { it.id == id }

    /** Adds the contact, or replaces the one with its id; stamps it updated now. */
    @Synchronized
    fun upsert(context: Context, contact: Contact) {
        val all = loadOrNull(context) ?: return
        all.removeAll { it.id == contact.id }
        all.add(contact.copy(updated = System.currentTimeMillis()))
        saveAll(context, all)
    }

    /** Marks the contact deleted. */
    @Synchronized
    fun delete(context: Context, id: String) {
        val all = loadOrNull(context) ?: return
        val i = all.indexOfFirst { it.id == id }
        if (i < 0) return
        val now = System.currentTimeMillis()
        all[i] = all[i].copy(deletedAt = now, updated = now)
        saveAll(context, all)
    }
}
