package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.net.Uri
import com.talmetec.plugin.calendar.da.v2.Contact
import java.io.IOException
import org.json.JSONObject

/** The CRM (FluentCRM) on the user's site: its contacts. */
object RosterBridge {

    /** A contact as the site's CRM keeps it. */
    data class CrmContact(val id: Long, val name: String, val email: String, val phone: String, val org: String) {
        /** As a contact of the app, keyed by the CRM's id. */
        fun toContact() = Contact(id = id.toString(), name = name, email = email, phone = phone, org = org)
    }

    /** The CRM's contacts that match [query] (all of them when blank), from [cfg] or the active site. */
    fun crmContacts(ctx: Context, query: String, cfg: LedgerWebBridge.Config?): List<CrmContact> {
        val c = cfg ?: LedgerWebBridge.config(ctx)
        if (!c.ready) return emptyList()
        val r = LedgerWebBridge.call(c, "GET", "fluent-crm/v2/subscribers?per_page=200&search=" + Uri.encode(query))
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val rows = JSONObject(r.body).optJSONObject("subscribers")?.optJSONArray("data") ?: return emptyList()
        return (0 until rows.length()).map { rows.getJSONObject(it) }.map { o ->
            CrmContact(
                id = o.optLong("id"),
                name = o.optString("full_name").ifBlank { "${o.optString("first_name")} ${o.optString("last_name")}".trim() },
                email = o.optString("email"), phone = o.optString("phone"), org = o.optString("company_name"),
            )
        }
    }
}
