package com.talmetec.plugin.calendar.nw

import android.content.Context

/**
 * Which of the user's sites serves a feature ("site_boards", "bookings", "crm", ...). The
 * `site_affinity` preferences map a feature to a site id; a feature with no site of its own
 * answers null, and the caller falls back to the active site's config.
 */
object SiteAffinity {

    fun boardsConfigFor(ctx: Context, feature: String): LedgerWebBridge.Config? {
        val id = ctx.getSharedPreferences("site_affinity", Context.MODE_PRIVATE).getString(feature, null)
            ?: return null
        val site = SiteStore.all(ctx).firstOrNull { it.id == id } ?: return null
        return LedgerWebBridge.configOf(ctx, site)
    }
}
