/*
 * Runs the editor's IO work for a contact on the IO dispatcher, then calls load only after that
 * work has returned.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.Contact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RolodexFragment.openEditorSave(contact: Contact) {
    withContext(Dispatchers.IO) { openEditorIoWork(contact) }
    load()
}
