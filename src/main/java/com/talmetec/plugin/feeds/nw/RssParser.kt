/*
 * Parses feed XML in one forward pass of a pull parser. opmlUrls only collects outline addresses,
 * while parse walks RSS items or Atom entries and gathers each one's fields into a string map that
 * item then turns into an Item. Most fields keep the first value seen, but full content overwrites
 * whatever came before it. text consumes the whole element it starts on, so the main loops resume
 * after that element's end tag and never see its children as fields.
 */
package com.talmetec.plugin.feeds.nw

import android.util.Xml
import java.io.InputStream
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.xmlpull.v1.XmlPullParser

/**
 * Reads RSS 2.0 and Atom feeds and OPML subscription lists. Element names are read without
 * namespaces, so `content:encoded` and `media:thumbnail` are matched by their prefixed names.
 */
object RssParser {

    /**
     * audioUrl is empty when the item has no audio, and imageUrl is null when it has no image;
     * item fills both from the map keys "audio" and "image".
     */
    data class Item(val title: String, val link: String, val content: String, val published: String,
                    val guid: String, val audioUrl: String, val imageUrl: String?)

    data class Feed(val title: String, val items: List<Item>)

    /** Every `outline` with an `xmlUrl`, at any depth, in document order, each once: its address to its title (else the address). */
    fun opmlUrls(input: InputStream): Map<String, String> {
        /**
         * Each call makes a fresh parser, so no state is shared between calls.
         */
        val p = parser(input)
        val urls = LinkedHashMap<String, String>()
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.eventType == XmlPullParser.START_TAG && p.name.equals("outline", true)) {
                // A blank or missing xmlUrl is skipped. For a repeated address, getOrPut keeps the
                // first title, which falls back to the text attribute and then to the address
                // itself.
                attr(p, "xmlUrl")?.trim()?.takeIf { it.isNotBlank() }?.let { u ->
                    urls.getOrPut(u) { (attr(p, "title") ?: attr(p, "text"))?.trim()?.ifBlank { null } ?: u }
                }
            }
        }
        return urls
    }

    /** An RSS `channel` or an Atom `feed`: its title and items in document order. */
    fun parse(input: InputStream): Feed {
        val p = parser(input)
        var feedTitle = ""
        val items = mutableListOf<Item>()
        // Null while outside an item or entry; otherwise it collects that item's fields by key.
        var cur: MutableMap<String, String>? = null
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            // The closing tag ends the item, and the map becomes an Item in document order.
            if (p.eventType == XmlPullParser.END_TAG && (p.name == "item" || p.name == "entry")) {
                cur?.let { items.add(item(it)) }
                cur = null
                continue
            }
            if (p.eventType != XmlPullParser.START_TAG) continue
            val name = p.name
            // A new item tag starts an empty map, so an item left unclosed loses the fields
            // gathered so far.
            if (name == "item" || name == "entry") { cur = mutableMapOf(); continue }
            val c = cur
            if (c == null) {
                // The depth limit takes rss/channel/title (depth 3) or feed/title (depth 2) but
                // not a deeper title such as rss/channel/image/title (depth 4). Only the first
                // such title is kept.
                if (name == "title" && feedTitle.isEmpty() && p.depth <= 3) feedTitle = text(p)
                continue
            }
            // Every branch except full content uses putIfAbsent, so the first link, image, date,
            // title or id in the item wins; "content:encoded" and "content" overwrite.
            when (name) {
                "link" -> {
                    val href = attr(p, "href")
                    // A link with no rel counts as the alternate link.
                    val rel = attr(p, "rel") ?: "alternate"
                    when {
                        // An RSS link has no href, so its text is the address.
                        href == null -> c.putIfAbsent("link", text(p))
                        // An Atom link whose rel is neither alternate nor an audio enclosure is
                        // ignored.
                        rel == "alternate" -> c.putIfAbsent("link", href)
                        rel == "enclosure" && attr(p, "type").orEmpty().startsWith("audio") -> c.putIfAbsent("audio", href)
                    }
                }
                "enclosure" -> {
                    val type = attr(p, "type").orEmpty()
                    val url = attr(p, "url").orEmpty()
                    // Any enclosure not typed as an image, including one with no type, is taken as
                    // audio, even when its url is empty.
                    if (type.startsWith("image")) c.putIfAbsent("image", url) else c.putIfAbsent("audio", url)
                }
                "media:thumbnail", "media:content", "itunes:image" ->
                    (attr(p, "url") ?: attr(p, "href"))?.let { if (!attr(p, "type").orEmpty().startsWith("video")) c.putIfAbsent("image", it) }
                "content:encoded", "content" -> c["content"] = text(p)
                "description", "summary" -> c.putIfAbsent("summary", text(p))
                "pubDate", "published", "updated", "dc:date" -> c.putIfAbsent("published", text(p))
                "title", "guid", "id" -> c.putIfAbsent(name, text(p))
            }
        }
        // The feed title is trimmed here; item fields are trimmed in item.
        return Feed(feedTitle.trim(), items)
    }

    private fun item(m: Map<String, String>): Item {
        val link = m["link"].orEmpty().trim()
        // Content falls back to the summary; the guid falls back to the id and then to the link.
        return Item(m["title"].orEmpty().trim(), link, m["content"] ?: m["summary"].orEmpty(), isoDate(m["published"].orEmpty().trim()),
            (m["guid"] ?: m["id"] ?: link).trim(), m["audio"].orEmpty(), m["image"])
    }

    /** RFC 822 dates (RSS) become ISO-8601 like Atom's; a date neither form reads is kept as written. */
    fun isoDate(s: String): String = runCatching { ZonedDateTime.parse(s, DateTimeFormatter.RFC_1123_DATE_TIME).toOffsetDateTime().toString() }
        .recoverCatching { OffsetDateTime.parse(s).toString() }.getOrDefault(s)

    private fun parser(input: InputStream): XmlPullParser = Xml.newPullParser().apply {
        // With namespaces off, getName returns the prefixed name, which is what the "media:",
        // "itunes:" and "dc:" branches match.
        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding leaves the parser to detect it from the document.
        setInput(input, null)
    }

    /**
     * Names are compared ignoring case, and the first matching attribute wins.
     */
    private fun attr(p: XmlPullParser, name: String): String? =
        (0 until p.attributeCount).firstOrNull { p.getAttributeName(it).equals(name, true) }?.let { p.getAttributeValue(it) }

    /** The element's text, with the text of any child elements (XHTML content) kept as markup-free text. */
    private fun text(p: XmlPullParser): String {
        // This is the depth of the start tag just read, and the matching end tag has the same
        // depth.
        val depth = p.depth
        val sb = StringBuilder()
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            // The loop stops on the element's own end tag, so the caller's next() continues after
            // the element.
            if (p.eventType == XmlPullParser.END_TAG && p.depth == depth) break
            // Text and CDATA from nested elements are joined without their tags.
            if (p.eventType == XmlPullParser.TEXT || p.eventType == XmlPullParser.CDSECT) sb.append(p.text)
        }
        return sb.toString()
    }
}
