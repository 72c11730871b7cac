/*
 * Holds a selected site filter and an open flag in memory and writes each change to a private
 * SharedPreferences file named by the constructor argument. Call load first, or both properties
 * keep their defaults.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context

class SiteFilterState(private val prefsName: String) {
    var filter: String? = null
        private set
    var open: Boolean = false
        private set

    private fun prefs(context: Context) =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun load(context: Context) {
        // A blank stored value becomes null, which undoes setFilter storing null as an empty
        // string.
        filter = prefs(context).getString(KEY_FILTER, "")!!.ifBlank { null }
        open = prefs(context).getBoolean(KEY_OPEN, false)
    }

    fun setFilter(context: Context, id: String?) {
        filter = id
        prefs(context).edit().putString(KEY_FILTER, id ?: "").apply()
    }

    fun setOpen(context: Context, value: Boolean) {
        open = value
        prefs(context).edit().putBoolean(KEY_OPEN, value).apply()
    }

    // Clears the filter when its site is not among the known ids.
    fun dropMissing(knownIds: Collection<String>) {
        val current = filter
        if (current != null && current !in knownIds) {
            // Only the in-memory value is cleared, so the stored filter stays until setFilter is
            // called.
            filter = null
        }
    }

    companion object {
        private const val KEY_FILTER = "site_filter" // "" = no filter
        private const val KEY_OPEN = "sites_open"
    }
}
