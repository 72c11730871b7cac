// A small replacement for an OPDS book catalog (an Atom feed of books), for the calls the app's
// OpdsCatalog makes: a start feed that leads to a feed of the books added to it, and each book's
// acquisition link. It keeps the books it is given and the downloads it answered, and asks for the
// login (Basic) it was made with. Started on a free loopback port by the tests.
package opds

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

class OpdsServer(private val user: String = "reader", private val password: String = "secret") : Closeable {

    class Book(val id: String, val title: String, val author: String, val bytes: ByteArray)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val books = mutableListOf<Book>()
    /** The ids of the books downloaded, in order. */
    val downloads = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/opds"

    init {
        server.createContext("/") { ex ->
            val login = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
            val (code, type, body) = synchronized(this) {
                if (ex.requestHeaders.getFirst("Authorization") != login) Triple(401, "text/plain", ByteArray(0))
                else answer(ex.requestURI.path)
            }
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.write(body)
            ex.close()
        }
        server.start()
    }

    fun addBook(title: String, author: String, bytes: ByteArray) = Book("b${books.size + 1}", title, author, bytes).also { books.add(it) }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    private fun feed(title: String, entries: String) = Triple(200, "application/atom+xml;profile=opds-catalog",
        """<?xml version="1.0" encoding="UTF-8"?><feed xmlns="http://www.w3.org/2005/Atom"><title>${esc(title)}</title>$entries</feed>""".toByteArray())

    private fun answer(path: String): Triple<Int, String, ByteArray> = when {
        path == "/opds" || path == "/opds/" -> feed("Home library",
            """<entry><title>All books</title><link rel="subsection" type="application/atom+xml;profile=opds-catalog;kind=acquisition" href="/opds/all"/></entry>""")
        path == "/opds/all" -> feed("All books", books.joinToString("") { b ->
            """<entry><title>${esc(b.title)}</title><author><name>${esc(b.author)}</name></author>""" +
                """<link rel="http://opds-spec.org/acquisition" type="application/epub+zip" href="/books/${b.id}.epub"/></entry>"""
        })
        path.startsWith("/books/") -> books.firstOrNull { path == "/books/${it.id}.epub" }
            ?.let { downloads.add(it.id); Triple(200, "application/epub+zip", it.bytes) } ?: Triple(404, "text/plain", ByteArray(0))
        else -> Triple(404, "text/plain", ByteArray(0))
    }

    override fun close() = server.stop(0)
}
