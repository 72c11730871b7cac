package com.talmetec.plugin.reader.ui

import android.content.Context
import android.util.Xml
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.nw.sameOrigin
import java.io.InputStream
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser

/**
 * An OPDS book catalogue (an Atom feed of books) at the address in the settings (`opds_url`,
 * `opds_user`, `opds_pass`): a feed's entries with their links, the acquisition link a book is
 * downloaded from, and the download itself.
 */
object OpdsCatalog {

    data class Config(val url: String, val user: String, val pass: String)
    data class Link(val href: String, val rel: String, val type: String)
    data class Entry(val title: String, val author: String, val links: List<Link>) {
        /** The link the book itself is fetched from. */
        val download: Link? get() = links.firstOrNull { it.rel.contains("acquisition") }
    }
    data class Feed(val title: String, val entries: List<Entry>, val links: List<Link>)

    private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()

    fun config(ctx: Context): Config? {
        val p = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val url = p.getString("opds_url", "")?.trim().orEmpty().ifBlank { return null }
        return Config(withScheme(url), p.getString("opds_user", "").orEmpty(), p.getString("opds_pass", "").orEmpty())
    }

    /** [url] with `https://` in front when it names no scheme. */
    fun withScheme(url: String): String = url.trim().let { if (it.contains("://")) it else "https://$it" }

    /** [href] read against [base]; an empty one is [base] itself. */
    fun resolve(base: String, href: String): String = if (href.isEmpty()) base else URI(base).resolve(href).toString()

    /** Opens [url] with the catalogue's login and hands its body to [read]. */
    fun stream(ctx: Context, url: String, read: (InputStream) -> Unit) {
        val req = Request.Builder().url(url)
        config(ctx)?.takeIf { it.user.isNotBlank() && sameOrigin(it.url, url) }?.let { req.header("Authorization", Credentials.basic(it.user, it.pass)) }
        client.newCall(req.build()).execute().use { r ->
            if (!r.isSuccessful) error("The catalogue answered ${r.code}")
            read(r.body!!.byteStream())
        }
    }

    /** The feed at [href] (relative to the catalogue's address). */
    fun feed(ctx: Context, href: String): Feed {
        val base = config(ctx)?.url ?: error("No catalogue is set up")
        var feed: Feed? = null
        stream(ctx, resolve(base, href)) { feed = parse(it) }
        return feed!!
    }

    private fun parse(input: InputStream): Feed {
        val p = Xml.newPullParser().apply { setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); setInput(input, null) }
        var title = ""
        val entries = ArrayList<Entry>()
        val links = ArrayList<Link>()
        var entry: Triple<StringBuilder, StringBuilder, MutableList<Link>>? = null
        var field: StringBuilder? = null
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            when (p.eventType) {
                XmlPullParser.START_TAG -> when (p.name) {
                    "entry" -> entry = Triple(StringBuilder(), StringBuilder(), ArrayList())
                    "title" -> field = entry?.first ?: StringBuilder().also { if (title.isEmpty()) field = it }
                    "name" -> field = entry?.second
                    "link" -> Link(p.getAttributeValue(null, "href").orEmpty(), p.getAttributeValue(null, "rel").orEmpty(),
                        p.getAttributeValue(null, "type").orEmpty()).let { (entry?.third ?: links).add(it) }
                }
                XmlPullParser.TEXT -> field?.append(p.text)
                XmlPullParser.END_TAG -> when (p.name) {
                    "title" -> { if (entry == null && title.isEmpty()) title = field?.toString()?.trim().orEmpty(); field = null }
                    "name" -> field = null
                    "entry" -> entry?.let { (t, a, l) -> entries += Entry(t.toString().trim(), a.toString().trim(), l) }.also { entry = null }
                }
            }
        }
        return Feed(title, entries, links)
    }
}
