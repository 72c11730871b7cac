package com.talmetec.plugin.calendar.nw

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The list of the user's sites, which one is active, and each site's app password.
 * Sites live in the `ledger_sites` preferences as a JSON array; passwords in a separate,
 * private preferences file keyed by site id so the list can be shown or backed up without them.
 */
object SiteStore {

    private const val PREFS = "ledger_sites"
    private const val SECRETS = "ledger_site_secrets"
    private const val KEY_SITES = "sites"
    private const val KEY_ACTIVE = "active"

    fun all(ctx: Context): List<LedgerSite> {
        val raw = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SITES, null)
            ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                LedgerSite(o.getString("id"), o.optString("name"), o.optString("url"),
                    o.optString("username"), o.optString("portalPath"))
            }
        }.getOrDefault(emptyList())
    }

    /** Adds [site], or replaces the stored site with its id. False when it has no usable address. */
    fun upsert(ctx: Context, site: LedgerSite): Boolean {
        if (!site.url.trim().startsWith("http")) return false
        val sites = all(ctx).filter { it.id != site.id } + site
        val arr = JSONArray()
        for (s in sites) arr.put(JSONObject().put("id", s.id).put("name", s.name).put("url", s.url.trim())
            .put("username", s.username).put("portalPath", s.portalPath))
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SITES, arr.toString()).apply()
        return true
    }

    fun setPassword(ctx: Context, id: String, pass: String) {
        ctx.getSharedPreferences(SECRETS, Context.MODE_PRIVATE).edit().putString(id, pass).apply()
    }

    /** The app password of site [id]; blank when none is stored. */
    fun password(ctx: Context, id: String): String =
        ctx.getSharedPreferences(SECRETS, Context.MODE_PRIVATE).getString(id, null).orEmpty()

    fun activate(ctx: Context, id: String) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ACTIVE, id).apply()
    }

    /** The id of the active site; the first stored site when none was activated; null without sites. */
    fun activeId(ctx: Context): String? {
        val id = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACTIVE, null)
        val sites = all(ctx)
        return sites.firstOrNull { it.id == id }?.id ?: sites.firstOrNull()?.id
    }

    fun active(ctx: Context): LedgerSite? = activeId(ctx)?.let { id -> all(ctx).firstOrNull { it.id == id } }
}
