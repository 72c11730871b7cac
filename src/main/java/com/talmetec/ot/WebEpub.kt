/*
 * Turns a fetched web page into a small EPUB zip written to the given stream. write removes
 * script, style and noscript blocks, lets Html.fromHtml flatten the rest to text and splits it
 * into paragraphs. It then writes the mimetype, container, package document, nav and one content
 * page, in that order. esc escapes each value placed into the XML, and finish ends the zip without
 * closing the caller's stream.
 */
package com.talmetec.ot

import android.content.Context
import android.text.Html
import java.io.OutputStream
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A web page bound as a one-chapter EPUB 3 for the bookshelf: the page's text in paragraphs (its
 * scripts, styles and markup left behind), with its title and address in the book's metadata.
 */
object WebEpub {

    fun write(ctx: Context, out: OutputStream, title: String, url: String, html: String) {
        // (?is) makes the match case-insensitive and lets dot cross newlines, so a multi-line
        // <SCRIPT> block goes too; \1 ties the close tag to the open one, and the lazy .*? stops
        // at the first close tag.
        val body = html.replace(Regex("(?is)<(script|style|noscript)[^>]*>.*?</\\1>"), "")
        // A paragraph ends at a blank line (newline, any whitespace, newline); whitespace inside
        // collapses to one space and empty pieces are dropped, so "a\n\n  \n b  c" gives "a" and
        // "b c".
        val paragraphs = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString()
            .split(Regex("\\n\\s*\\n")).map { it.replace(Regex("\\s+"), " ").trim() }.filter { it.isNotEmpty() }
        val t = esc(title)
        val zip = ZipOutputStream(out)
        // The mimetype comes first and is stored uncompressed, as readers expect.
        val mime = "application/epub+zip".toByteArray()
        // A STORED entry needs its size and CRC before its bytes are written, so both are computed
        // from the bytes up front.
        zip.putNextEntry(ZipEntry("mimetype").apply {
            method = ZipEntry.STORED; size = mime.size.toLong(); crc = CRC32().apply { update(mime) }.value
        })
        zip.write(mime)
        // Later entries use the stream's default compression, and toByteArray encodes as UTF-8,
        // matching the XML declarations.
        fun file(name: String, text: String) { zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        file("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
        // nameUUIDFromBytes is deterministic, so the same address always yields the same book
        // identifier.
        file("OEBPS/content.opf", """<?xml version="1.0" encoding="UTF-8"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">urn:uuid:${UUID.nameUUIDFromBytes(url.toByteArray())}</dc:identifier><dc:title>$t</dc:title><dc:language>en</dc:language><dc:source>${esc(url)}</dc:source></metadata><manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/><item id="page" href="page.xhtml" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="page"/></spine></package>""")
        file("OEBPS/nav.xhtml", """<?xml version="1.0" encoding="UTF-8"?><html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><head><title>$t</title></head><body><nav epub:type="toc"><ol><li><a href="page.xhtml">$t</a></li></ol></nav></body></html>""")
        file("OEBPS/page.xhtml", """<?xml version="1.0" encoding="UTF-8"?><html xmlns="http://www.w3.org/1999/xhtml"><head><title>$t</title></head><body><h1>$t</h1><p><a href="${esc(url)}">${esc(url)}</a></p>""" +
            paragraphs.joinToString("") { "<p>${esc(it)}</p>" } + "</body></html>")
        zip.finish()
    }

    /**
     * & is replaced first so the entities added after it are not escaped again: "a<b" becomes
     * "a&lt;b", not "a&amp;lt;b".
     */
    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
