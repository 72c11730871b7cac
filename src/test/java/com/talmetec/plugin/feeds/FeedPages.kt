package com.talmetec.plugin.feeds

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** The web as the feeds tests see it: feeds, OPML files and pages at paths on a loopback port. */
class FeedPages : Closeable {
    val pages = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            ex.use {
                val body = pages[it.requestURI.path]?.toByteArray()
                it.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { b -> it.responseBody.write(b) }
            }
        }
        server.start()
    }

    /** Serves an RSS feed titled [title] with one item per title at [path]; its address. */
    fun rss(path: String, title: String, vararg items: String): String {
        pages[path] = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>$title</title>" + items.joinToString("") {
            "<item><title>$it</title><link>$url/a/${it.hashCode()}</link><guid>$it</guid><pubDate>Mon, 14 Dec 2026 10:00:00 GMT</pubDate><description>About $it</description></item>"
        } + "</channel></rss>"
        return url + path
    }

    override fun close() = server.stop(0)
}
