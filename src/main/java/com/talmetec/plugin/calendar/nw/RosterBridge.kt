package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.net.Uri
import com.talmetec.plugin.calendar.da.v2.Contact
import java.io.IOException
import org.json.JSONObject

/** The user's site as a roster: who attends the sessions booked there, and its CRM (FluentCRM) contacts and notes. */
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

    /** Someone booked into a session on [day]; [crmContactId] is their CRM contact (0 when unknown). */
    data class Attendee(
        val id: Long, val name: String, val email: String, val crmContactId: Long,
        val day: String, val session: String, val startTime: String, val photoUrl: String,
    )

    /** The attendees of [day]'s sessions (`ledgr/v1/roster`), in session order. */
    fun roster(ctx: Context, day: String, cfg: LedgerWebBridge.Config?): List<Attendee> {
        val c = cfg ?: LedgerWebBridge.config(ctx)
        if (!c.ready) return emptyList()
        val r = LedgerWebBridge.call(c, "GET", "ledgr/v1/roster?date=" + Uri.encode(day))
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val rows = org.json.JSONArray(r.body)
        return (0 until rows.length()).map { rows.getJSONObject(it) }.map { o ->
            Attendee(o.optLong("id"), o.optString("name"), o.optString("email"), o.optLong("crm_contact_id"),
                day, o.optString("session"), o.optString("start_time"), o.optString("photo_url"))
        }
    }

    /** Adds [text] as a note on the CRM contact (found by [email] when [crmContactId] is 0); true when the CRM kept it. */
    fun saveNote(ctx: Context, crmContactId: Long, email: String, text: String, cfg: LedgerWebBridge.Config?): Boolean {
        val c = cfg ?: LedgerWebBridge.config(ctx)
        if (!c.ready) return false
        val id = crmContactId.takeIf { it > 0 }
            ?: crmContacts(ctx, email, c).firstOrNull { it.email.equals(email, true) }?.id ?: return false
        val note = JSONObject().put("title", "Session note").put("description", text).put("type", "note")
        return LedgerWebBridge.call(c, "POST", "fluent-crm/v2/subscribers/$id/notes", JSONObject().put("note", note)).ok
    }
}
