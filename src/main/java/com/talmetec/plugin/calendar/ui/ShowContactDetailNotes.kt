/*
 * Upserts the contact on the IO dispatcher, then renders its notes into notesBox back on the
 * caller's dispatcher, once the write has returned.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.LinearLayout
import com.talmetec.plugin.calendar.da.v2.Contact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RolodexFragment.showContactDetailNotes(
    notesBox: LinearLayout,
    contact: Contact,
    ctx: Context,
    dp: Float
) {
    withContext(Dispatchers.IO) { upsertDetailContact(contact) }
    renderNotes(notesBox, contact, ctx, this, dp)
}
