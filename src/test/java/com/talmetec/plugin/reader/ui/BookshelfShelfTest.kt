/*
 * Checks the bookshelf screen's listing and its sources: recently opened books grouped by period,
 * library entries missing here or deleted elsewhere, sorting, and downloads from an OPDS catalog.
 * Books are written directly into BookshelfSource.root or fetched from local servers. The shelf
 * builds its rows asynchronously, so each check waits with until on the row tags or texts. Menu
 * rows are found by exact label through pick. The last test runs two bare HTTP servers to check
 * that the catalog's credentials are sent only to the catalog host.
 */
package com.talmetec.plugin.reader.ui

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import com.talmetec.R
import com.talmetec.testing.mainPrefs
import com.talmetec.testing.shown
import com.talmetec.testing.startScreen
import com.talmetec.testing.until
import okhttp3.Credentials
import opds.OpdsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BookshelfShelfTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Taps the row [label] of the menu shown now, once it shows it. */
    private fun pick(label: String) {
        // Waits until the latest dialog is a list holding this exact label; the null check comes
        // first because dialog() casts and would throw before any dialog exists.
        until { ShadowAlertDialog.getLatestAlertDialog() != null && (shadowOf(dialog()).view as? ListView)?.let { l -> (0 until l.adapter.count).any { l.adapter.getItem(it) == label } } == true }
        val list = shadowOf(dialog()).view as ListView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
        list.performItemClick(null, i, i.toLong())
    }

    /**
     * Collects the text of every TextView under v, depth first, so section headers and the rows
     * after them keep their order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(v: View, label: String): View? = if (v is TextView && v.text.toString() == label) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it), label) } }

    /**
     * Pre-order list of the string tags under v; the tests read it as the shelf's book order,
     * since book rows are found by their file name as tag.
     */
    private fun tags(v: View): List<String> = listOfNotNull(v.tag as? String) + if (v is ViewGroup) (0 until v.childCount).flatMap { tags(v.getChildAt(it)) } else emptyList()

    /**
     * Creates the parent folders first, so a test can write a book file directly into the shelf
     * root or a subfolder of it.
     */
    private fun shelf(file: String) = File(BookshelfSource.root(app), file).apply { parentFile!!.mkdirs() }

    @Test
    fun aBookOpenedShowsUnderThePeriodItWasOpenedIn() {
        writeEpub(shelf("Two Tales.epub"), "Two Tales", "Opening" to "It begins here.")
        val activity = startScreen(R.id.action_to_bookshelf)
        var books = activity.shown<BookshelfFragment>()
        until { "Two Tales.epub" in tags(books.binding.shelfColumn) }
        books.binding.shelfColumn.findViewWithTag<View>("Two Tales.epub").performClick()
        until { activity.shown<Any>() is ReaderFragment && activity.shown<ReaderFragment>().bookReady }
        activity.navigate(R.id.action_to_bookshelf)
        books = activity.shown()
        // After reading, the shelf reports one book opened in the current period; the level button
        // then widens the period to Month, and the count must hold.
        until { books.binding.periodText.text.endsWith("1 opened") }
        // The book heads "continue reading".
        assertTrue(texts(books.binding.shelfColumn).containsAll(listOf("▶  Shelf root  ·  Two Tales", "Opened this week", "Two Tales")))
        books.binding.levelButton.performClick()
        until { books.binding.levelButton.text == "Month" && books.binding.periodText.text.endsWith("1 opened") }
    }

    @Test
    fun libraryBooksMissingHereAndRemovedOnesStillHereAreListed() {
        shelf("Old Book.txt").writeText("old")
        // Entry 1 has no file on this device and was added by another device; entry 2 carries
        // deletedAt, yet its file is still on the shelf, so each lands in its own section.
        File(app.filesDir, "library.json").writeText("""[{"id":"1","name":"Far Book.epub","folder":"","addedBy":"Tablet B"},
            {"id":"2","name":"Old Book.txt","folder":"","deletedAt":5}]""")
        val books = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
        until { "Removed from the library" in texts(books.binding.shelfColumn) }
        val shown = texts(books.binding.shelfColumn)
        // Each section's book is the text that comes right after its header in the depth-first
        // text list.
        assertEquals("Far Book.epub", shown[shown.indexOf("In the library") + 1])
        assertEquals("Old Book.txt", shown[shown.indexOf("Removed from the library") + 1])
        // A tap on a library book missing here asks for it.
        row(books.binding.shelfColumn, "Far Book.epub")!!.performClick()
        // The wish's background sync rewrites the file, so a read may meet it half written.
        until("the wish on the list") { BookWantsStore.liveIds(app) == setOf("1") }
    }

    @Test
    fun theShelfSortsByTitleOrByFileName() {
        // By title, a.txt (title a) sorts before a b.txt, since a is a prefix of a b; by file name
        // a space (0x20) sorts below a dot (0x2E), so a b.txt comes first.
        shelf("a.txt").writeText("1"); shelf("a b.txt").writeText("2")
        val books = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
        until { tags(books.binding.shelfColumn) == listOf("a.txt", "a b.txt") }
        books.binding.gotoButton.performClick()
        pick("Sort by folder and file name")
        until { tags(books.binding.shelfColumn) == listOf("a b.txt", "a.txt") }
    }

    @Test
    fun aCatalogBookIsDownloadedOntoTheShelf() {
        OpdsServer().use { server ->
            server.addBook("Sea Story", "Ann Author", "epub bytes".toByteArray())
            val books = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
            books.binding.gotoButton.performClick()
            pick("Book catalog…")
            val settings = dialog()
            // The catalog settings are a bare LinearLayout holding the URL, user and password
            // fields in that order.
            val fields = shadowOf(settings).view as LinearLayout
            listOf(server.url, "reader", "secret").forEachIndexed { i, t -> (fields.getChildAt(i) as EditText).setText(t) }
            settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            pick("🗂  All books")
            pick("📖  Sea Story · Ann Author")
            until { "Sea Story.epub" in tags(books.binding.shelfColumn) }
            assertEquals("epub bytes", shelf("Sea Story.epub").readText())
            // The server saw exactly one download, of its book id b1.
            assertEquals(listOf("b1"), server.downloads)
        }
    }

    @Test
    fun aFailedCatalogFetchOpensTheCatalogSettings() {
        OpdsServer().use { server ->
            com.talmetec.testing.mainPrefs().edit().putString("opds_url", server.url).putString("opds_user", "reader").putString("opds_pass", "wrong").commit()
            val books = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
            books.binding.gotoButton.performClick()
            pick("Book catalog…")
            // The wrong password makes the fetch fail, which must bring up the three field
            // settings dialog; fixing the password and saving then lists the catalog.
            until("the catalog settings") { (shadowOf(dialog()).view as? LinearLayout)?.childCount == 3 }
            val fields = shadowOf(dialog()).view as LinearLayout
            (fields.getChildAt(2) as EditText).setText("secret")
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            pick("🗂  All books")
        }
    }

    /** A loopback server answering every call with [body] as [type]; it keeps each call's Authorization header in [logins]. */
    private fun serve(type: String, body: ByteArray, logins: MutableList<String?>) =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Runs on the server's own thread for each request, so the caller passes in
            // thread-safe lists.
            createContext("/") { ex ->
                logins += ex.requestHeaders.getFirst("Authorization")
                ex.responseHeaders.add("Content-Type", type)
                // The exact body length is sent as Content-Length, and closing the body ends the
                // exchange.
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }

    @Test
    fun aCatalogBookOnAnotherServerIsDownloadedWithoutTheCatalogLogin() {
        val catalogLogins = CopyOnWriteArrayList<String?>()
        val hostLogins = CopyOnWriteArrayList<String?>()
        val host = serve("application/epub+zip", "epub bytes".toByteArray(), hostLogins)
        // A one-entry Atom feed whose acquisition link points at the other server's port, so the
        // book comes from a different host than the catalog.
        val catalog = serve("application/atom+xml;profile=opds-catalog", ("""<?xml version="1.0" encoding="UTF-8"?><feed xmlns="http://www.w3.org/2005/Atom">""" +
            """<title>Home library</title><entry><title>Sea Story</title><link rel="http://opds-spec.org/acquisition" type="application/epub+zip" """ +
            """href="http://127.0.0.1:${host.address.port}/b1.epub"/></entry></feed>""").toByteArray(), catalogLogins)
        try {
            // The catalog credentials are written to the main preferences directly, so the catalog
            // list is picked right after opening it.
            mainPrefs().edit().putString("opds_url", "http://127.0.0.1:${catalog.address.port}/opds").putString("opds_user", "reader").putString("opds_pass", "secret").commit()
            val books = startScreen(R.id.action_to_bookshelf).shown<BookshelfFragment>()
            books.binding.gotoButton.performClick()
            pick("Book catalog…")
            pick("📖  Sea Story")
            until { "Sea Story.epub" in tags(books.binding.shelfColumn) }
            // The catalog got one request, carrying Basic reader:secret; the book host got one
            // request with no Authorization header at all.
            assertEquals(listOf(Credentials.basic("reader", "secret")), catalogLogins)
            assertEquals(listOf<String?>(null), hostLogins)
        } finally { host.stop(0); catalog.stop(0) }
    }
}
