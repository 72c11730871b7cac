package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.net.Uri
import timber.log.Timber

/**
 * Installs a site from a single pairing link instead of separate fields:
 *
 *     ledgable://pair?site=<url>&user=<login>&pass=<app_password>
 *                    &name=<label>&portal=<base>&auth=basic
 *
 * The link may be embedded anywhere in a text (QR payload or pasted text).
 *
 * The app password travels inside the link.
 */
object PairLink {

    const val SCHEME = "ledgable"
    const val HOST = "pair"

    /** Finds a pairing URI anywhere in a text. */
    private val PAIR_IN_TEXT = Regex("""$SCHEME://$HOST\?[^\s"'<>]+""", RegexOption.IGNORE_CASE)

    fun isPair(uri: Uri?): Boolean =
        uri?.scheme.equals(SCHEME, ignoreCase = true) &&
                uri?.host.equals(HOST, ignoreCase = true)

    /** HTML-escaped ampersands are normalized before searching. */
    fun extract(text: String): String? =
        PAIR_IN_TEXT.find(text.replace("&amp;", "&"))?.value

    data class Parsed(
        val site: String,
        val user: String,
        val pass: String,
        val name: String,
        val portal: String
    )

    /** Full parse + validation. Null means "not a usable pairing link". */
    fun parse(text: String): Parsed? {
        val raw = extract(text) ?: return null
        val uri = runCatching { Uri.parse(raw.trim()) }.getOrNull() ?: return null
        if (!isPair(uri)) return null
        val site = uri.getQueryParameter("site")?.trim()?.trimEnd('/') ?: return null
        val user = uri.getQueryParameter("user")?.trim() ?: return null
        if (site.isBlank() || user.isBlank()) return null
        // A missing auth param means basic; any other mode is rejected.
        val auth = uri.getQueryParameter("auth") ?: "basic"
        if (auth != "basic") return null
        val pass = uri.getQueryParameter("pass")?.trim() ?: return null
        val host = runCatching { Uri.parse(site).host }.getOrNull() ?: site
        val name = uri.getQueryParameter("name")?.trim().orEmpty().ifBlank { host }
        val portal = uri.getQueryParameter("portal")?.trim().orEmpty()
        return Parsed(site, user, pass, name, portal)
    }

    /**
     * Installs the pairing: the site is added (or updated when the same
     * host+user is already known), the password is stored, and the site
     * becomes active.
     * Returns the display name on success, null when nothing was changed.
     */
    fun apply(context: Context, text: String): String? {
        val p = parse(text) ?: return null
        val host = runCatching { Uri.parse(p.site).host }.getOrNull()
        val existing = SiteStore.all(context).firstOrNull {
            runCatching { Uri.parse(it.url).host }.getOrNull() == host &&
                    it.username.equals(p.user, ignoreCase = true)
        }
        val site = existing ?: LedgerSite(name = p.name)
        site.url = p.site
        site.username = p.user
        if (p.portal.isNotBlank()) site.portalPath = p.portal
        if (site.name.isBlank()) site.name = p.name
        if (!SiteStore.upsert(context, site)) {
            Timber.w("pair: site store refused ${p.site}")
            return null
        }
        SiteStore.setPassword(context, site.id, p.pass)
        SiteStore.activate(context, site.id)
        Timber.i("pair: ${if (existing != null) "updated" else "added"} ${site.display} (${p.user})")
        return site.display
    }
}
