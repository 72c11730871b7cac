/*
 * Checks whether the host in a WebDAV URL accepts a TCP connection within four seconds, and logs
 * and returns false on any exception instead of throwing.
 */
package com.talmetec.plugin.calendar.nw

import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

import timber.log.Timber

suspend fun isWebdavReachable(webdavUrl: String): Boolean = try {
    val uri  = URI(webdavUrl)
    val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80

    Socket().use { sock ->
        sock.connect(InetSocketAddress(uri.host, port), 4_000)   // 4-s time-out
    }
    true          // TCP handshake succeeded
} catch (e: Exception) {
    // A URL with no host also ends up here, because building the InetSocketAddress throws.
    Timber.i("UltrabridgeSyncWorker: Host not reachable yet (${e.javaClass.simpleName}); retry when network settles")
    false
}
