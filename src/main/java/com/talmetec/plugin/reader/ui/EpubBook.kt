package com.talmetec.plugin.reader.ui

import java.io.File
import java.net.URLDecoder
import java.util.zip.ZipFile

/**
 * An EPUB opened for reading: its title and author (OPF metadata), its reading order (the spine's
 * zip paths) and its table of contents (the EPUB 3 nav document, else the EPUB 2 NCX; each entry's
 * zip path with any `#fragment`).
 */
class EpubBook(val file: File) {

    class TocEntry(val title: String, val href: String)

    val title: String
    val author: String
    val spine: List<String>
    val toc: List<TocEntry>

    init {
        ZipFile(file).use { zip ->
            fun text(path: String) = zip.getEntry(path)?.let { e -> zip.getInputStream(e).use { String(it.readBytes(), Charsets.UTF_8) } }
            val container = text("META-INF/container.xml") ?: error("no container.xml")
            val opfPath = Regex("full-path=\"([^\"]+)\"").find(container)?.groupValues?.get(1) ?: error("no package document")
            val opf = text(opfPath) ?: error("no $opfPath")
            val base = opfPath.substringBeforeLast('/', "")
            title = tag(opf, "dc:title") ?: file.nameWithoutExtension
            author = tag(opf, "dc:creator") ?: ""
            val items = Regex("<item\\b[^>]*>").findAll(opf).map { m ->
                val a = m.value
                Triple(attr(a, "id") ?: "", resolve(base, attr(a, "href") ?: ""), (attr(a, "properties") ?: "") + " " + (attr(a, "media-type") ?: ""))
            }.toList()
            val byId = items.associateBy { it.first }
            spine = Regex("<itemref\\b[^>]*>").findAll(opf).mapNotNull { attr(it.value, "idref")?.let { id -> byId[id]?.second } }.toList()
            val nav = items.firstOrNull { " nav " in " ${it.third} " || it.third.startsWith("nav ") }
            val ncx = items.firstOrNull { "application/x-dtbncx+xml" in it.third }
            toc = when {
                nav != null -> navToc(text(nav.second) ?: "", nav.second.substringBeforeLast('/', ""))
                ncx != null -> ncxToc(text(ncx.second) ?: "", ncx.second.substringBeforeLast('/', ""))
                else -> emptyList()
            }.ifEmpty { spine.mapIndexed { i, p -> TocEntry("Section ${i + 1}", p) } }
        }
    }

    /** The spine index that holds [href] (its zip path, a fragment ignored); -1 when none. */
    fun sectionOf(href: String): Int = spine.indexOf(href.substringBefore('#'))

    /** The plain-text paragraphs of spine section [index] (its whole body's text when it has no `<p>`). */
    fun paragraphs(index: Int): List<String> = ZipFile(file).use { zip ->
        val html = zip.getEntry(spine[index])?.let { e -> zip.getInputStream(e).use { String(it.readBytes(), Charsets.UTF_8) } } ?: return emptyList()
        Regex("<p\\b[^>]*>(.*?)</p>", RegexOption.DOT_MATCHES_ALL).findAll(html).map { plain(it.groupValues[1]) }.filter { it.isNotEmpty() }.toList()
            .ifEmpty { listOf(plain(html.substringAfter("<body").substringAfter('>'))).filter { it.isNotEmpty() } }
    }

    companion object {
        private fun tag(xml: String, name: String) =
            Regex("<$name\\b[^>]*>(.*?)</$name>", RegexOption.DOT_MATCHES_ALL).find(xml)?.groupValues?.get(1)?.let(::plain)?.ifBlank { null }

        private fun attr(tag: String, name: String) = Regex("\\s$name=\"([^\"]*)\"").find(tag)?.groupValues?.get(1)

        private fun plain(s: String) = s.replace(Regex("<[^>]+>"), "").replace("&lt;", "<")
            .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").replace(Regex("\\s+"), " ").trim()

        /** [href] relative to the folder [base], with `.` and `..` folded and %-escapes decoded. */
        fun resolve(base: String, href: String): String {
            val frag = href.substringAfter('#', "")
            val path = URLDecoder.decode(href.substringBefore('#').replace("+", "%2B"), "UTF-8")
            val parts = (if (base.isEmpty()) path else "$base/$path").split('/').fold(mutableListOf<String>()) { out, p ->
                when (p) { "", "." -> {}; ".." -> if (out.isNotEmpty()) out.removeAt(out.size - 1); else -> out.add(p) }
                out
            }.joinToString("/")
            return if (frag.isEmpty()) parts else "$parts#$frag"
        }

        /** The `toc` nav's links, in order (nested lists flattened). */
        private fun navToc(xhtml: String, base: String): List<TocEntry> {
            val nav = Regex("<nav\\b[^>]*epub:type=\"toc\"[^>]*>(.*?)</nav>", RegexOption.DOT_MATCHES_ALL).find(xhtml)?.groupValues?.get(1)
                ?: return emptyList()
            return Regex("<a\\b[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>", RegexOption.DOT_MATCHES_ALL).findAll(nav)
                .map { TocEntry(plain(it.groupValues[2]), resolve(base, it.groupValues[1])) }.filter { it.title.isNotEmpty() }.toList()
        }

        /** The NCX's navPoints in document order. */
        private fun ncxToc(ncx: String, base: String): List<TocEntry> =
            Regex("<navPoint\\b.*?<text>(.*?)</text>.*?<content\\b[^>]*src=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL).findAll(ncx)
                .map { TocEntry(plain(it.groupValues[1]), resolve(base, it.groupValues[2])) }.toList()
    }
}
