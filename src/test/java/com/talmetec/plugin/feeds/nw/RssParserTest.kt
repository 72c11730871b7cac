/*
 * Tests for RssParser feed RSS, Atom and OPML text through byte streams and compare whole Item
 * values, so every positional field is checked at once.
 */
package com.talmetec.plugin.feeds.nw

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RssParserTest {

    private fun parse(xml: String) = RssParser.parse(xml.byteInputStream())

    @Test
    fun rssPrefersTheFullContentAndReadsTheEnclosureAndDate() {
        val feed = parse("""<rss xmlns:content="http://purl.org/rss/1.0/modules/content/"><channel><title>Show</title>
            <image><title>Logo</title></image>
            <item><title>Ep 1</title><link>https://x.test/1</link><description>short</description>
            <content:encoded><![CDATA[<p>full</p>]]></content:encoded><enclosure url="https://x.test/1.mp3" type="audio/mpeg"/>
            <pubDate>Tue, 15 Dec 2026 08:30:00 GMT</pubDate></item></channel></rss>""")
        assertEquals("Show", feed.title)
        // The expected item shows the RSS rules: content:encoded wins over description, and the
        // link also fills the fifth field when no guid is given. The enclosure url is kept, and
        // the RFC 822 date becomes an ISO string such as 08:30Z, with zero seconds dropped.
        assertEquals(RssParser.Item("Ep 1", "https://x.test/1", "<p>full</p>", "2026-12-15T08:30Z", "https://x.test/1", "https://x.test/1.mp3", null), feed.items.single())
    }

    @Test
    fun atomTakesTheAlternateLinkAndSummaryWhenThereIsNoContent() {
        val feed = parse("""<feed xmlns="http://www.w3.org/2005/Atom"><title>Blog</title><link href="https://b.test/"/>
            <entry><title>Post</title><id>tag:b,1</id><link rel="enclosure" type="audio/ogg" href="https://b.test/a.ogg"/>
            <link rel="alternate" href="https://b.test/post"/><summary>Gist</summary><updated>2026-12-01T10:00:00+01:00</updated></entry></feed>""")
        assertEquals("Blog", feed.title)
        // For Atom, the rel=alternate link becomes the link, and the rel=enclosure link fills the
        // enclosure slot. The summary takes the place of missing content, the id fills the fifth
        // field, and the +01:00 offset is kept rather than converted to UTC.
        assertEquals(RssParser.Item("Post", "https://b.test/post", "Gist", "2026-12-01T10:00+01:00", "tag:b,1", "https://b.test/a.ogg", null), feed.items.single())
    }

    @Test
    fun opmlListsEveryNestedFeedOnce() {
        val urls = RssParser.opmlUrls("""<opml><body><outline text="Tech"><outline xmlUrl=" https://a.test/rss "/>
            <outline text="Folder only"/><outline xmlUrl="https://b.test/rss"/></outline><outline xmlUrl="https://a.test/rss"/></body></opml>""".byteInputStream())
        // The padded url is trimmed, so it equals the later top-level duplicate and is listed
        // once. Outlines without xmlUrl add nothing, and the keys keep the order of first
        // appearance.
        assertEquals(listOf("https://a.test/rss", "https://b.test/rss"), urls.keys.toList())
    }
}
