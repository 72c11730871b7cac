/*
 * Tests SiteLinker against a local SiteServer that serves a site's REST type listing, per-type
 * JSON listings and one HTML page. topic asks for the content types, fetches each listed type
 * except the skipped ones, and ranks the entries against a topic. meta reads a page's Open Graph
 * tags into a Meta of title, description and image.
 */
package com.talmetec.plugin.calendar.nw

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import siteserver.SiteServer

@RunWith(RobolectricTestRunner::class)
class SiteLinkerTest {

    private val site = SiteServer()
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun stop() = site.close()

    /**
     * One listing entry: the link is site/slug/, and the title and excerpt are wrapped in
     * "rendered", with the excerpt inside a p tag.
     */
    private fun page(title: String, excerpt: String, slug: String) = JSONObject().put("link", "${site.url}/$slug/")
        .put("title", JSONObject().put("rendered", title)).put("excerpt", JSONObject().put("rendered", "<p>$excerpt</p>"))

    /** The catalogue covers the site's content types less the skipped ones, and ranks the page on the topic first. */
    @Test
    fun ranksTheCataloguedPageThatMatchesTheTopic() {
        // Three types are offered: post under "posts", page under "pages" and wp_block under
        // "blocks"; the last one must never be fetched.
        site.route("GET", "/wp-json/wp/v2/types") {
            SiteServer.Response(200, JSONObject().put("post", JSONObject().put("rest_base", "posts"))
                .put("page", JSONObject().put("rest_base", "pages")).put("wp_block", JSONObject().put("rest_base", "blocks")).toString())
        }
        site.route("GET", "/wp-json/wp/v2/posts") {
            SiteServer.Response(200, JSONArray(listOf(page("Twisting postures", "Seated twists and how to breathe in them", "twists"),
                page("Teacher news", "The studio is closed in August", "news"))).toString())
        }
        site.route("GET", "/wp-json/wp/v2/pages") {
            SiteServer.Response(200, JSONArray(listOf(page("Shoulder stand", "Sarvangasana: the shoulder stand, step by step", "shoulderstand"))).toString())
        }
        val yoga = LedgerSite(name = "Yoga", url = site.url)
        // The topic is "shoulder stand steps", over one site, with a limit of 3. The page entry's
        // title and excerpt share "shoulder", "stand" and "step", so it comes first, and the news
        // post must not appear among the hits.
        val hits = SiteLinker.topic(ctx, "shoulder stand steps", listOf(yoga), 3)
        assertEquals("${site.url}/shoulderstand/", hits.first().url)
        assertEquals("Yoga", hits.first().siteName)
        assertTrue(hits.none { it.url.endsWith("/news/") })
        val asked = site.requests.map { it.path }
        // The recorded paths show that the pages listing was fetched and the blocks listing never
        // was.
        assertTrue("/wp-json/wp/v2/pages" in asked && "/wp-json/wp/v2/blocks" !in asked)
    }

    /** og: tags are read in either attribute order, entities decoded; an image must be an http address. */
    @Test
    fun readsAPagesOpenGraphPreview() {
        site.route("GET", "/post") {
            // The description tag uses name= instead of property= and puts content first, and the
            // title holds an &amp; entity.
            SiteServer.Response(200, """<html><head>
                <meta property="og:title" content="Breath &amp; Twist">
                <meta content="How to twist safely" name="og:description">
                <meta property="og:image" content="/cover.png">
                </head></html>""", "text/html")
        }
        val meta = SiteLinker.meta("${site.url}/post")
        // The entity is decoded to "&", and the relative "/cover.png" gives a null image because
        // it is not an http address.
        assertEquals(SiteLinker.Meta("Breath & Twist", "How to twist safely", null), meta)
    }
}
