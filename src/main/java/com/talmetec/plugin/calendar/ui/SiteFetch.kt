package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard
import org.json.JSONArray
import java.io.IOException

/** Reads a site's boards for the boards list, with the site's own login. */
object SiteFetch {

    /** A board as the list shows it, with the site it is on. */
    data class SiteBoardRow(val site: LedgerSite, val board: SiteBoard)

    fun boards(site: LedgerSite, password: String): List<SiteBoard> {
        val cfg = LedgerWebBridge.Config(site.url.trim().trimEnd('/'), site.username.trim(), password)
        val r = LedgerWebBridge.call(cfg, "GET", "ledgr/v1/boards")
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val a = JSONArray(r.body)
        return (0 until a.length()).map { a.getJSONObject(it).let { o -> SiteBoard(o.getInt("id"), o.optString("title")) } }
    }
}
