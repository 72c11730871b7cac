package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.RosterBridge
import com.talmetec.plugin.calendar.nw.SiteAffinity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the CRM contacts on Dispatchers.IO; applies them only while the CRM source is still shown. */
internal suspend fun RolodexFragment.loadCrmRows(context: Context, query: String) {
    val cfg = SiteAffinity.boardsConfigFor(context, "roster")
    // The fragment may be detached or the source changed during this wait.
    val list = withContext(Dispatchers.IO) { RosterBridge.crmContacts(context, query, cfg) }
    // A stale result must not overwrite the rows of another source.
    if (!isAdded || source != "crm") return
    crmAll = list
    // With duplicate ids, the last contact in the list wins.
    crmById = list.associateBy { it.id.toString() }
    crmLoading = false
    applyFilter()
}
