package com.talmetec.plugin.calendar.nw

import android.net.Uri
import java.util.UUID

/**
 * One of the user's web sites: its address, the login the app signs in with and its label.
 * The app password is kept apart in [SiteStore]. [portalPath] is the site's member portal
 * (a path under [url]) when it has one.
 */
class LedgerSite(
    var id: String = UUID.randomUUID().toString(),
    var name: String = "",
    var url: String = "",
    var username: String = "",
    var portalPath: String = "",
) {
    /** The label shown for the site: its name, else its host, else its address. */
    val display: String
        get() = name.ifBlank { runCatching { Uri.parse(url).host }.getOrNull() ?: url }
}
