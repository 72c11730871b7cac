/*
 * Deletes one contact by id on the IO dispatcher, then reloads, all inside the fragment's
 * lifecycle scope.
 */
package com.talmetec.plugin.calendar.ui

import androidx.lifecycle.lifecycleScope
import com.talmetec.plugin.calendar.da.v2.Contact
import com.talmetec.plugin.calendar.ot.ContactStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun RolodexFragment.deleteContactAndReload(contact: Contact) {
    lifecycleScope.launch {
        withContext(Dispatchers.IO) { ContactStore.delete(requireContext(), contact.id) }
        // Runs only after the delete has returned, so the reload reflects it.
        load()
    }
}
