/*
 * Writes small EPUB, CBZ and PDF files to disk for the reader tests. Each writer builds its
 * archive or document by hand from string templates, with no library, and returns the same file so
 * calls can be chained.
 */
package com.talmetec.plugin.reader.ui

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes an EPUB at [file] with [chapters] (title to text), each in its own spine section, and an EPUB 3 nav. */
fun writeEpub(file: File, title: String, vararg chapters: Pair<String, String>): File {
    ZipOutputStream(file.outputStream()).use { zip ->
        fun put(name: String, text: String) { zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
        // The mimetype entry is written first.
        put("mimetype", "application/epub+zip")
        // The container points at OEBPS/content.opf, so manifest hrefs resolve under OEBPS.
        put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""")
        // Ids start at c0 while file names start at ch1: chapter 0 is Text/ch1.xhtml.
        val items = chapters.indices.joinToString("") { """<item id="c$it" href="Text/ch${it + 1}.xhtml" media-type="application/xhtml+xml"/>""" }
        // The title is inserted as is, so callers can pass entities such as "&amp;". The author is
        // always "Ann Author", which the read-along tests rely on.
        put("OEBPS/content.opf", """<package><metadata><dc:title>$title</dc:title><dc:creator>Ann Author</dc:creator></metadata>
            <manifest><item id="nav" href="nav.xhtml" properties="nav" media-type="application/xhtml+xml"/>$items</manifest>
            <spine>${chapters.indices.joinToString("") { """<itemref idref="c$it"/>""" }}</spine></package>""")
        // The nav is found through its manifest properties and is left out of the spine.
        put("OEBPS/nav.xhtml", """<html><body><nav epub:type="toc"><ol>${chapters.withIndex().joinToString("") { (i, c) -> """<li><a href="Text/ch${i + 1}.xhtml">${c.first}</a></li>""" }}</ol></nav></body></html>""")
        // Each title appears as both the head title and an h1, so each chapter's text begins with
        // its title.
        chapters.forEachIndexed { i, (t, text) -> put("OEBPS/Text/ch${i + 1}.xhtml", "<html><head><title>$t</title></head><body><h1>$t</h1><p>$text</p></body></html>") }
    }
    return file
}

/** Writes a CBZ at [file] whose pages are [pages] (PNGs, in order). */
fun writeCbz(file: File, vararg pages: android.graphics.Bitmap): File {
    // Creates the parent folder first.
    file.parentFile?.mkdirs()
    ZipOutputStream(file.outputStream()).use { zip ->
        pages.forEachIndexed { i, bmp -> zip.putNextEntry(ZipEntry("p%02d.png".format(i + 1))); bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip); zip.closeEntry() }
    }
    return file
}

/** Writes a PDF at [file], one text page per [pages] line: the first 351 × 468 pt, the others the tree's 612 × 792. */
fun writePdf(file: File, vararg pages: String): File {
    // Objects 1 to 3 are the catalog, the page tree and the font. Page i is object 4+2i and its
    // content stream is 5+2i; for two pages the kids are 4 and 6.
    val objs = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} /MediaBox [0 0 612 792] >>", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    pages.forEachIndexed { i, text ->
        val box = if (i == 0) " /MediaBox [0 0 351 468]" else ""
        val ink = "BT /F1 24 Tf 40 400 Td ($text) Tj ET"
        objs += "<< /Type /Page /Parent 2 0 R$box /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>"
        // The length counts characters, which equal bytes once the file is written as ISO-8859-1.
        objs += "<< /Length ${ink.length} >>\nstream\n$ink\nendstream"
    }
    val out = StringBuilder("%PDF-1.4\n")
    // Records each object's offset before appending it; these offsets feed the xref table.
    val offsets = objs.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.length
    // Entry 0 is the free-list head. Each entry is a 10-digit offset, a generation and a flag,
    // padded to the fixed 20-byte form.
    out.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n").append(offsets.joinToString("") { "%010d 00000 n \n".format(it) })
    // startxref gives the byte offset of the xref table.
    out.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    file.parentFile?.mkdirs()
    // ISO-8859-1 writes one byte per character, so the StringBuilder lengths used above are true
    // byte offsets.
    file.writeBytes(out.toString().toByteArray(Charsets.ISO_8859_1))
    return file
}
