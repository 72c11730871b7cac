/*
 * Sends one message over SMTP. `send` builds the text with `Mime.build`, then opens a socket with
 * `open`, which uses TLS at once on ports 465 and 993. It then runs the dialogue in a fixed order:
 * greeting, EHLO, optional STARTTLS followed by a second EHLO, AUTH, MAIL FROM, RCPT, DATA, the
 * message, "." and QUIT. Every command is checked against the reply code it expects. STARTTLS
 * replaces the reader and writer that the local helpers share.
 */
package com.talmetec.plugin.mail

import android.util.Base64
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/** Sends mail through an account's SMTP server (RFC 5321): TLS from the start on port 465, else plain, upgraded with STARTTLS when the server offers it. */
object SmtpClient {

    /** A file sent along with a mail. */
    data class Attachment(val name: String, val mime: String, val bytes: ByteArray)

    /** A reply of the server that is not the one expected; its text is the server's. */
    class SmtpException(message: String) : IOException(message)

    /**
     * Sends one message from [account] to [to]; [inReplyTo] and [references] thread it under an
     * earlier one. Returns the new message's Message-ID.
     */
    fun send(
        account: MailAccount,
        to: List<String>,
        subject: String,
        body: String,
        attachments: List<Attachment> = emptyList(),
        inReplyTo: String = "",
        references: String = "",
        html: Boolean = false,
    ): String {
        /**
         * The display name is encoded, so a non-ASCII name still forms a valid header.
         */
        val from = if (account.displayName.isBlank()) account.email else "${Mime.encodeWord(account.displayName)} <${account.email}>"
        val messageId = Mime.newMessageId(account.email)
        val data = Mime.build(from, to, subject, body, attachments, inReplyTo, references, messageId, html)
        open(account.smtpHost, account.smtpPort).use { socket ->
            var input = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.ISO_8859_1))
            var out = socket.getOutputStream()
            // A multi-line reply marks each continuation with '-' after the code, for example
            // "250-STARTTLS" then "250 OK". Only the final line's code is compared, and `drop(4)`
            // strips the code from the text that is kept.
            fun reply(expect: Int): String {
                var line: String
                val text = StringBuilder()
                do {
                    line = input.readLine() ?: throw SmtpException("connection closed")
                    text.append(line.drop(4)).append(' ')
                } while (line.length > 3 && line[3] == '-')
                // Any other code throws, which ends `send` and closes the socket through `use`.
                if (line.take(3).toIntOrNull() != expect) throw SmtpException(line)
                return text.toString()
            }
            fun cmd(line: String, expect: Int) = out.line(line).let { reply(expect) }
            reply(220)
            val ehlo = cmd("EHLO localhost", 250)
            // An implicit-TLS socket is already an SSLSocket, so STARTTLS is only tried on plain
            // connections.
            if (socket !is SSLSocket && ehlo.contains("STARTTLS", ignoreCase = true)) {
                cmd("STARTTLS", 220)
                val secure = tls(socket, account.smtpHost, account.smtpPort)
                // The old reader may hold plaintext buffered from the plain stream, so both
                // streams are rebuilt over the TLS socket. EHLO is then repeated because the
                // server drops state learned before TLS.
                input = BufferedReader(InputStreamReader(secure.getInputStream(), Charsets.ISO_8859_1))
                out = secure.getOutputStream()
                cmd("EHLO localhost", 250)
            }
            if (account.user.isNotBlank()) {
                // PLAIN credentials are an empty authorization id, then the user and the password,
                // separated by NUL bytes.
                val plain = "\u0000${account.user}\u0000${account.password}".toByteArray()
                cmd("AUTH PLAIN " + Base64.encodeToString(plain, Base64.NO_WRAP), 235)
            }
            cmd("MAIL FROM:<${account.email}>", 250)
            to.forEach { cmd("RCPT TO:<${AddressParse.nameAndEmail(it).second}>", 250) }
            cmd("DATA", 354)
            // Dot-stuffing: a line that starts with a dot gets a second one.
            data.split("\r\n").forEach { out.line(if (it.startsWith(".")) ".$it" else it) }
            // A lone dot ends DATA. A 250 reply means the server accepted the message.
            cmd(".", 250)
            // A failed QUIT is ignored because the message has already been accepted.
            runCatching { cmd("QUIT", 221) }
        }
        return messageId
    }

    internal fun open(host: String, port: Int): Socket {
        // 30 s to connect, then 60 s per read.
        val plain = Socket().apply { connect(InetSocketAddress(host, port), 30_000); soTimeout = 60_000 }
        if (port != 465 && port != 993) return plain
        return tls(plain, host, port)
    }

    private fun tls(plain: Socket, host: String, port: Int): Socket {
        // The TLS layer wraps the connected socket, and `autoClose = true` makes closing it close
        // the plain socket too.
        val ssl = (SSLSocketFactory.getDefault() as SSLSocketFactory).createSocket(plain, host, port, true) as SSLSocket
        try {
            ssl.startHandshake()
            // SSLSocket does not check host names itself, so the certificate is compared with the
            // host here.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ssl.session)) throw SSLPeerUnverifiedException("certificate does not match $host")
        } catch (e: IOException) {
            ssl.close()
            throw e
        }
        return ssl
    }

    /**
     * ISO-8859-1 writes one byte per character.
     */
    private fun OutputStream.line(s: String) {
        write((s + "\r\n").toByteArray(Charsets.ISO_8859_1)); flush()
    }
}
