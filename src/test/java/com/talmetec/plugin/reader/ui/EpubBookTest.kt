/*
 * Checks how EpubBook reads an EPUB: its title with XML entities decoded, its spine of content
 * paths, and its table of contents taken from an EPUB 3 nav or, failing that, an NCX. It also
 * checks TrackerBridge.chapterNumber, which takes a number from a file name or falls back to a
 * position. Books come either from writeEpub or from a zip written by hand into the JUnit
 * temporary folder.
 */
package com.talmetec.plugin.reader.ui

import com.talmetec.plugin.reader.nw.TrackerBridge
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class EpubBookTest {

    /**
     * The getter carries the rule annotation so that JUnit finds the rule on a public method. Each
     * test gets a fresh folder.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun theNavDocumentGivesTheTableOfContentsInSpineOrder() {
        // The title is passed as the escaped "A &amp; B", so the next assertion shows that the
        // entity is decoded.
        val book = EpubBook(writeEpub(tmp.newFile("a.epub"), "A &amp; B", "One" to "x", "Two" to "y"))
        assertEquals("A & B", book.title)
        assertEquals(listOf("One" to "OEBPS/Text/ch1.xhtml", "Two" to "OEBPS/Text/ch2.xhtml"), book.toc.map { it.title to it.href })
        // The fragment is dropped when the section is looked up: ch2 is the second spine entry,
        // which gives index 1.
        assertEquals(1, book.sectionOf("OEBPS/Text/ch2.xhtml#part"))
    }

    @Test
    fun withoutANavTheNcxIsReadAndItsPathsFolded() {
        val f = tmp.newFile("b.epub")
        ZipOutputStream(f.outputStream()).use { zip ->
            fun put(name: String, text: String) { zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
            // The OPF sits in OPS/pkg, so its hrefs resolve from there: "../toc.ncx" becomes
            // OPS/toc.ncx, and "../text/one%20a.html" becomes "OPS/text/one a.html" with %20
            // decoded.
            put("META-INF/container.xml", """<rootfile full-path="OPS/pkg/book.opf"/>""")
            put("OPS/pkg/book.opf", """<manifest><item id="ncx" href="../toc.ncx" media-type="application/x-dtbncx+xml"/>
                <item id="c1" href="../text/one%20a.html" media-type="application/xhtml+xml"/></manifest><spine><itemref idref="c1"/></spine>""")
            // The src resolves relative to OPS/toc.ncx, and its #s1 fragment is kept in the toc
            // href.
            put("OPS/toc.ncx", """<navMap><navPoint id="p"><navLabel><text>First</text></navLabel><content src="text/one%20a.html#s1"/></navPoint></navMap>""")
        }
        val book = EpubBook(f)
        // With no dc:title in the OPF, the title is the file name without ".epub".
        assertEquals("b", book.title)
        assertEquals(listOf("OPS/text/one a.html"), book.spine)
        assertEquals(listOf("First" to "OPS/text/one a.html#s1"), book.toc.map { it.title to it.href })
    }

    @Test
    fun chapterNumbersComeFromTheFileNameElseItsPlace() {
        // Cases: "Ch.12.5" wins over the earlier "Vol.2", "07" gives 7, "#4" wins over "part 9",
        // and a name with no number at index 2 gives 3.
        assertEquals(12.5f, TrackerBridge.chapterNumber("Vol.2 Ch.12.5.cbz", 0))
        assertEquals(7f, TrackerBridge.chapterNumber("Series 07.cbz", 0))
        assertEquals(4f, TrackerBridge.chapterNumber("Story #4 part 9.cbz", 0))
        assertEquals(3f, TrackerBridge.chapterNumber("Untitled.cbz", 2))
    }
}
