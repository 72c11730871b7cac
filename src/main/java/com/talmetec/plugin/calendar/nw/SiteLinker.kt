package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.talmetec.plugin.calendar.ot.SemanticRoots
import java.io.File
import java.net.URI
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Finds pages on the user's registered sites (SiteStore) that explain a named
 * posture / drill / technique, or that belong to a broader topic, and returns
 * their URLs so a pick can be saved as a link to the site.
 *
 * Sites that offer the semantic search endpoint are asked directly; the others
 * are matched through a cached page catalogue or the WordPress search endpoint
 *   /wp-json/wp/v2/search?search=<item>
 *
 * Best-effort by nature: when nothing matches well enough the result is null
 * (or empty) and the caller keeps its own fallback.
 */
object SiteLinker {

    const val GROUP_PROMPT = "These are the picks on one page of a notebook, numbered. Group them into 2 to 6 named sections by theme (for a yoga page: by body region, by series, by kind \u2014 postures / drills / readings \u2014 whatever fits). Reply with JSON only, no prose: {\"sections\":[{\"title\":\"...\",\"items\":[0,3]}]} \u2014 short titles, every index at most once, and leave out nothing that fits somewhere."

    const val ITEMS_PROMPT = "You are reading one page of a yoga teacher's notes (typed lines, handwriting read as text, and picks). List every NAMED yoga posture (asana), exercise, drill, technique, sequence or concept that appears, one per line, using the canonical name (Sanskrit transliteration for postures, e.g. \"Marichyasana C\", \"Utthita Trikonasana\"); no numbering, no commentary, no duplicates, nothing that is not a name. Output only the list."

    const val POSTER_PROMPT = "You are composing a one-page poster (an infographic) for a yoga teacher from a TOPIC and a numbered list of pages from his own sites (title \u00b7 excerpt). Reply with JSON only, no prose: {\"title\":\"a poster title, 2-6 words\",\"intro\":\"one sentence saying what this page is\",\"sections\":[{\"title\":\"short section name\",\"lead\":\"one plain sentence, under 18 words\",\"items\":[0,3]}]} \u2014 2 to 5 sections, every index at most once, drop a page only if it truly doesn't fit, order the sections the way a reader would walk them."

    private val client = OkHttpClient.Builder()
        .callTimeout(20, TimeUnit.SECONDS)
        .connectTimeout(10, TimeUnit.SECONDS)
        .build()

    data class Hit(
        val url: String,
        val title: String,
        val siteName: String,
        val score: Int,
        /** page image, or null when there is none */
        val image: String? = null,
        /** a short excerpt, so a picker can show more than the short title */
        val excerpt: String = "")

    /** Whether a site offers the semantic search endpoint. It is probed at
        /wp-json/ledgr/v1/semantic/status and the answer is cached for a day in
        SharedPreferences. */
    private const val SEMANTIC_TTL_MS = 24 * 60 * 60 * 1000L
    private fun semanticAvailable(context: Context, site: LedgerSite): Boolean {
        val base = site.url.trim().trimEnd('/')
        if (!base.startsWith("http")) return false
        val prefs = context.getSharedPreferences("ledgr_semantic_status", Context.MODE_PRIVATE)
        val hk = base.hashCode().toUInt().toString(16)
        val ts = prefs.getLong(hk + "_ts", 0L)
        if (System.currentTimeMillis() - ts < SEMANTIC_TTL_MS)
            return prefs.getBoolean(hk + "_ok", false)
        val ok = try {
            val b = get("$base/wp-json/ledgr/v1/semantic/status")
            if (b == null) false else JSONObject(b).optBoolean("available", false)
        } catch (_: Throwable) { false }
        prefs.edit().putBoolean(hk + "_ok", ok).putLong(hk + "_ts", System.currentTimeMillis()).apply()
        return ok
    }

    /** Asks one site's semantic search for its top [n] results on [q]; empty on
        any failure. */
    private fun semanticSearch(context: Context, site: LedgerSite, q: String, n: Int): List<Hit> {
        val base = site.url.trim().trimEnd('/')
        val pass = SiteStore.password(context, site.id)
        val auth = if (!site.username.isNullOrBlank() && pass.isNotBlank())
            Credentials.basic(site.username.trim(), pass) else null
        val b = get("$base/wp-json/ledgr/v1/semantic?q=${URLEncoder.encode(q, "UTF-8")}&n=$n", auth)
            ?: return emptyList()
        val siteName = site.name.takeUnless { it.isNullOrBlank() } ?: base.removePrefix("https://")
        return try {
            val arr = JSONObject(b).getJSONArray("results")
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                Hit(url = o.getString("url"), title = o.optString("title"), siteName = siteName,
                    // relevance is scaled onto 0..100 (find() trusts >= 80)
                    score = (100 * o.optDouble("score", 0.0)).toInt(),
                    image = o.optString("image").takeIf { it.startsWith("http") },
                    excerpt = o.optString("excerpt")) }
        } catch (_: Throwable) { emptyList() }
    }

    /** Partition sites into (with semantic search, without). */
    private fun split(context: Context, sites: List<LedgerSite>): Pair<List<LedgerSite>, List<LedgerSite>> =
        sites.partition { semanticAvailable(context, it) }

    /**
     * Find the single best page on any registered site for [item]. Returns the
     * highest-scoring hit across all sites, or null if nothing looks like a
     * match. Network — call off the UI thread.
     */
    fun find(context: Context, item: String, sites: List<LedgerSite>): Hit? {
        // the sites' own semantic search first (where a site has it)
        val (sem, free) = split(context, sites)
        if (sem.isNotEmpty()) {
            val q = norm(item)
            val score = sem.flatMap { s ->
                try { semanticSearch(context, s, item, 3) } catch (_: Throwable) { emptyList() }
            }
                .map { h -> h to (h.score + if (norm(h.title).contains(q)) 6 else 0) }
                .maxByOrNull { it.second }
            if (score != null && score.second >= 80) return score.first
        }
        // then the other sites, via the cached catalogue
        if (free.isEmpty()) return null
        // the catalogue is ranked by cosine against the item, with a boost for a
        // title that equals, starts/ends with or contains the item. Floor: 0.62
        // boosted, or 0.55 plain cosine.
        val catalogue = catalogue(context, free)
        if (catalogue.isNotEmpty()) {
            val q = norm(item)
            val vecs = SemanticRoots.vectorsFor(context, listOf(item) + catalogue.map { it.text })
            val queryVec = vecs[item]
            if (queryVec != null) {
                val scored = catalogue.mapNotNull { e ->
                    val v = vecs[e.text] ?: return@mapNotNull null
                    val s = SemanticRoots.cosine(queryVec, v)
                    val t = norm(e.title)
                    val containBoost = when {
                        t == q -> 0.30
                        t.startsWith(q) || t.endsWith(q) -> 0.18
                        t.contains(q) -> 0.12
                        else -> 0.0
                    }
                    Triple(e, s + containBoost, s)
                }
                val top = scored.maxByOrNull { it.second }
                if (top != null && (top.second >= 0.62 || top.third >= 0.55))
                    return Hit(top.first.url, top.first.title, top.first.siteName, (top.second * 10).toInt())
                return null
            }
            // no vectors available → plain title scoring over the catalogue
            val hits = catalogue.map { Hit(it.url, it.title, it.siteName, score(q, norm(it.title), it.type)) }
            hits.maxByOrNull { it.score }?.let { if (it.score >= 3) return it }
        }
        return find(item, free)   // live search
    }

    /** Multi-result discovery: a broad topic → up to [n] pages. Sites with the
        semantic search answer over the wire (kept at a score of 74 or more);
        the other sites' cached catalogue is ranked by cosine against the topic
        via SemanticRoots, keeping pages at or above [minScore]. Duplicate URLs
        are dropped, the first occurrence wins. */
    fun topic(context: Context, topic: String, sites: List<LedgerSite>, n: Int = 10, minScore: Double = 0.42): List<Hit> {
        val (sem, free) = split(context, sites)
        val semHits = sem.flatMap { site ->
            try { semanticSearch(context, site, topic, n) } catch (_: Throwable) { emptyList() }
        }.filter { it.score >= 74 }.sortedByDescending { it.score }
        if (free.isEmpty()) return semHits.distinctBy { it.url }.take(n)
        val catalogue = catalogue(context, free)
        if (catalogue.isEmpty()) return semHits.distinctBy { it.url }.take(n)
        val vecs = SemanticRoots.vectorsFor(context, listOf(topic) + catalogue.map { it.text })
        val q = vecs[topic] ?: return semHits.distinctBy { it.url }.take(n)
        val catHits = catalogue.mapNotNull { e ->
            val v = vecs[e.text] ?: return@mapNotNull null
            val c = SemanticRoots.cosine(q, v)
            if (c >= minScore) Hit(e.url, e.title, e.siteName, (100 * c).toInt()) else null
        }.sortedByDescending { it.score }
        return (semHits + catHits).distinctBy { it.url }.take(n)
    }

    /** Search-term → best registered-site page match. */
    fun find(item: String, sites: List<LedgerSite>): Hit? {
        val q = norm(item)
        if (q.isBlank()) return null
        val hits = ArrayList<Hit>()
        for (site in sites) {
            val base = site.url.trim().trimEnd('/')
            if (!base.startsWith("http")) continue
            val url = "$base/wp-json/wp/v2/search?search=" +
                java.net.URLEncoder.encode(item, "UTF-8") + "&per_page=8"
            val body = get(url) ?: continue
            try {
                val arr = JSONArray(body)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val title = android.text.Html.fromHtml(o.optString("title"),
                        android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim()
                    val u = o.optString("url")
                    if (u.isBlank() || title.isBlank()) continue
                    val siteName = site.name.takeUnless { it.isNullOrBlank() }
                        ?: base.removePrefix("https://")
                    hits += Hit(u, title, siteName, score(q, norm(title), o.optString("subtype")))
                }
            } catch (_: Throwable) { /* a site that errs is skipped, others still count */ }
        }
        val best = hits.maxByOrNull { it.score } ?: return null
        // require at least 3 points so a weak, scattered match never wins
        return if (best.score >= 3) best else null
    }

    /** A page in the off-site catalogue for the phone's own near-match scan. */
    data class Entry(val url: String, val title: String, val excerpt: String, val type: String,
                     val siteName: String) {
        val text: String get() = (title + if (excerpt.isBlank()) "" else ". $excerpt").take(320)
    }

    private fun catalogDir(context: Context): File =
        File(context.filesDir, "site-catalog").apply { mkdirs() }

    private val SKIP_TYPES = listOf("kadence", "fcom", "elementor", "wpforms", "acf",
        "kb_icon", "revision", "nav_menu", "menu-items", "media", "blocks", "template",
        "navigation", "font", "global-styles", "jet-", "attachment", "fluent-products",
        "fluent_player", "googlesitekit", "wpcode", "oembed", "user_request", "custom_css",
        "customize")

    /** The content types worth cataloguing — every type whose name and rest base
        contain none of SKIP_TYPES. Asked from the site's own /wp-json/wp/v2/types;
        the defaults answer when the site can't be read or lists nothing usable. */
    private fun restBases(base: String, auth: String?): List<String> {
        val body = get("$base/wp-json/wp/v2/types", auth) ?: return listOf("posts", "pages")
        return try {
            val obj = JSONObject(body)
            obj.keys().asSequence().mapNotNull { key ->
                if (SKIP_TYPES.any { key.contains(it) }) return@mapNotNull null
                val rb = obj.getJSONObject(key).optString("rest_base").ifBlank { key }
                rb.takeIf { r -> SKIP_TYPES.none { r.contains(it) } }
            }.toList().ifEmpty { listOf("posts", "pages") }
        } catch (_: Throwable) { listOf("posts", "pages") }
    }

    /**
     * The sites' page catalogue, cached per site for a day so a near-match scan
     * costs one fetch per site per day instead of a live search per lookup.
     * Covers every content type restBases() yields, paged until a page runs
     * short or the [maxPagesPerType] cap. Network on miss.
     */
    fun catalogue(context: Context, sites: List<LedgerSite>, maxPagesPerType: Int = 6): List<Entry> {
        val out = ArrayList<Entry>()
        for (site in sites) {
            val base = site.url.trim().trimEnd('/')
            if (!base.startsWith("http")) continue
            val siteName = site.name.takeUnless { it.isNullOrBlank() } ?: base.removePrefix("https://")
            val cache = File(catalogDir(context), base.hashCode().toUInt().toString(16) + ".json")
            val fresh = cache.isFile && System.currentTimeMillis() - cache.lastModified() < 24L * 3600_000L
            if (fresh) {
                try {
                    val arr = JSONArray(cache.readText())
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        out += Entry(o.getString("url"), o.getString("title"), o.optString("excerpt"),
                            o.optString("type"), siteName)
                    }
                    continue
                } catch (_: Throwable) { /* corrupt cache — rebuild below */ }
            }
            val pass = SiteStore.password(context, site.id)
            val auth = if (!site.username.isNullOrBlank() && pass.isNotBlank())
                Credentials.basic(site.username.trim(), pass) else null
            val siteEntries = ArrayList<Entry>()
            for (rest in restBases(base, auth)) {
                var page = 1
                while (page <= maxPagesPerType) {
                    val body = get("$base/wp-json/wp/v2/$rest?per_page=100&page=$page&_fields=id,link,title,excerpt", auth)
                        ?: break
                    val arr = try { JSONArray(body) } catch (_: Throwable) { break }
                    if (arr.length() == 0) break
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        val link = o.optString("link")
                        if (link.isBlank()) continue
                        val title = strip(o.optJSONObject("title")?.optString("rendered") ?: o.optString("title"))
                        val excerpt = strip(o.optJSONObject("excerpt")?.optString("rendered") ?: "").take(300)
                        if (title.isNotBlank()) siteEntries += Entry(link, title, excerpt, rest, siteName)
                    }
                    if (arr.length() < 100) break
                    page++
                }
            }
            if (siteEntries.isNotEmpty()) {
                try {
                    val arr = JSONArray()
                    for (e in siteEntries) arr.put(JSONObject().put("url", e.url).put("title", e.title)
                        .put("excerpt", e.excerpt).put("type", e.type))
                    cache.writeText(arr.toString())
                } catch (_: Throwable) { /* cache write is best-effort */ }
            }
            out.addAll(siteEntries)
        }
        return out
    }

    private fun strip(s: String): String =
        android.text.Html.fromHtml(s, android.text.Html.FROM_HTML_MODE_LEGACY)
            .toString().replace('\u00A0', ' ').trim()

    private fun norm(s: String): String =
        s.lowercase(Locale.ROOT).replace(Regex("[^\\p{L}\\p{N}]+"), " ")
            .replace(Regex("\\s+"), " ").trim()

    private fun score(q: String, t: String, subtype: String): Int {
        var s = 0
        when {
            t == q -> s += 8                 // exact title = the posture page
            t.startsWith(q) || t.endsWith(q) -> s += 5
            t.contains(q) -> s += 4
        }
        // query tokens longer than two characters that also occur in the title
        val qw = q.split(' ').filter { it.length > 2 }
        val tw = t.split(' ').toSet()
        val shared = qw.count { it in tw }
        s += shared * 2
        // a page subtype nudges real teaching pages above incidental matches
        if (subtype.contains("posture") || subtype.contains("asana") || subtype.contains("guide") ||
            subtype == "page") s += 1
        return s
    }

    /** Best-effort page preview (og:title / og:description / og:image) by
        fetching the page and reading its metadata. Network; returns nulls on
        any failure so the card still renders text-only. */
    data class Meta(val title: String?, val description: String?, val image: String?)

    fun meta(url: String): Meta {
        val html = try {
            client.newCall(Request.Builder().url(url)
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 11) LedgerReader/1.0")
                .get().build()).execute().use { r ->
                    if (r.isSuccessful) r.body?.source()?.let { it.request(64 * 1024); it.buffer.snapshot().utf8() }.orEmpty()
                    else ""
                }
        } catch (_: Throwable) { "" }
        fun og(prop: String): String? {
            val re = Regex("<meta[^>]+(?:property|name)=[\"']og:$prop[\"'][^>]+content=[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
            re.find(html)?.let { return it.groupValues[1] }
            // content-first ordering
            return Regex("<meta[^>]+content=[\"']([^\"']+)[\"'][^>]+(?:property|name)=[\"']og:$prop", RegexOption.IGNORE_CASE)
                .find(html)?.groupValues?.get(1)
        }
        fun clean(s: String?): String? = s?.let {
            android.text.Html.fromHtml(it, android.text.Html.FROM_HTML_MODE_LEGACY).toString().trim()
                .ifBlank { null } }
        return Meta(clean(og("title")), clean(og("description")), og("image")?.takeIf { it.startsWith("http") })
    }

    /** Best-effort fetch of a preview image, downsampled to roughly [maxDim]. */
    fun bitmap(url: String, maxDim: Int = 900): Bitmap? {
        return try {
            val bytes = client.newCall(Request.Builder().url(url).get().build())
                .execute().use { it.body?.bytes() } ?: return null
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            var s = 1
            while (opts.outWidth / s > maxDim * 2 || opts.outHeight / s > maxDim * 2) s *= 2
            val o2 = BitmapFactory.Options().apply { inSampleSize = s }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, o2)
        } catch (_: Throwable) { null }
    }

    private fun get(url: String, auth: String? = null): String? {
        return try {
            val b = Request.Builder().url(url).header("Accept", "application/json")
            if (auth != null) b.header("Authorization", auth)
            client.newCall(b.get().build()).execute().use { if (it.isSuccessful) it.body?.string() else null }
        } catch (_: Throwable) { null }
    }

    /** The reference block appended to generation prompts: pages on the user's
        sites that match the material, with their URLs, or "" when there are
        none. */
    fun referenceBlock(context: Context, material: String): String {
        val sites = SiteStore.all(context).filter { it.url.trim().startsWith("http") }
        if (sites.isEmpty() || material.isBlank()) return ""
        val found = try {
            topic(context, material.take(1500), sites, 40, 0.3)
        } catch (_: Throwable) { emptyList() }
        return if (found.isEmpty()) ""
        else "\n\nREFERENCE PAGES ON MY SITES — when the answer touches one of these, " +
            "cite it by its exact URL on its own line (each cited URL becomes a link " +
            "gram on a page); never invent a URL:\n" +
            found.joinToString("\n") { "- ${it.title} — ${it.url}" }
    }

    /** The URLs in [text] whose host is one of the user's registered sites, in
        order of appearance and without duplicates. Any other URL is ordinary
        linked text. */
    fun citedSiteUrls(context: Context, text: String): List<String> {
        val siteHosts = SiteStore.all(context)
            .mapNotNull { site ->
                try { URI(site.url.trim()).host?.removePrefix("www.") } catch (_: Throwable) { null }
            }
            .filter { it.isNotBlank() }
        if (siteHosts.isEmpty()) return emptyList()
        return Regex("https?://[^\\s)\\]>\"'<]+").findAll(text)
            .map { it.value.trimEnd('.', ',', ';', ':', '!', '?') }
            .distinct()
            .filter { u ->
                val host = try { URI(u).host?.removePrefix("www.") } catch (_: Throwable) { null }
                host != null && siteHosts.contains(host)
            }
            .toList()
    }
}
