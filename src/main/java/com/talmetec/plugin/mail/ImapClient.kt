/*
 * Holds one IMAP session, which the constructor connects, greets, logs in and switches to INBOX,
 * so callers get either a ready client or an exception. command is the shared request loop. It
 * tags each request, gathers the untagged lines together with any {n} literals read as raw bytes,
 * and returns at the matching tagged reply; uidsAfter and fetch read their results from those
 * lines. Every call shares the tag counter and the streams, so calls must run one after another.
 * close logs out before closing the socket.
 */
package com.talmetec.plugin.mail

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/** Reads an account's INBOX over IMAP (RFC 3501): the messages above a UID, whole. */
internal class ImapClient(private val account: MailAccount) : AutoCloseable {

    /**
     * The connection opens during construction, before the init block runs.
     */
    private val socket = SmtpClient.open(account.imapHost, account.imapPort)
    private val input = BufferedInputStream(socket.getInputStream())
    private val out = socket.getOutputStream()
    private var tag = 0

    init {
        try {
            // Consumes the server greeting before the first tagged command.
            readLine()
            // Logs in with user, or with the email when user is blank; both values are quoted.
            command("LOGIN ${quote(account.user.ifBlank { account.email })} ${quote(account.password)}")
            command("SELECT INBOX")
        } catch (e: Throwable) {
            // A failed greeting, login or select closes the socket before rethrowing, because the
            // caller gets no object it could close.
            runCatching { socket.close() }
            throw e
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped; otherwise the backslash added before each
     * quote would be doubled as well.
     */
    private fun quote(s: String) = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""

    private fun readLine(): String {
        val b = ByteArrayOutputStream()
        while (true) {
            val c = input.read()
            // End of stream in the middle of a line is an error, never a short line.
            if (c < 0) throw IOException("IMAP connection closed")
            if (c == '\n'.code) break
            if (c != '\r'.code) b.write(c)
        }
        // A line ends at LF with CRs dropped. ISO-8859-1 maps each byte to one character, so no
        // byte is lost.
        return b.toString("ISO-8859-1")
    }

    private fun readExactly(input: InputStream, n: Int): ByteArray {
        val buf = ByteArray(n)
        var got = 0
        while (got < n) {
            // read may return fewer bytes than asked for, so the loop continues until all n bytes
            // are in.
            val r = input.read(buf, got, n - got)
            if (r < 0) throw IOException("IMAP connection closed")
            got += r
        }
        return buf
    }

    /** Runs one command; returns its untagged lines, each with the literals it carried. */
    private fun command(cmd: String): List<Pair<String, List<ByteArray>>> {
        // Tags run a1, a2, and so on for each client; the loop below finds this command's
        // completion by its tag.
        val t = "a${++tag}"
        out.write("$t $cmd\r\n".toByteArray(Charsets.ISO_8859_1)); out.flush()
        val lines = mutableListOf<Pair<String, List<ByteArray>>>()
        while (true) {
            var line = readLine()
            if (line.startsWith("$t ")) {
                // Any tagged status other than OK, such as NO or BAD, becomes an IOException
                // carrying the server's text.
                if (!line.startsWith("$t OK")) throw IOException(line.removePrefix("$t ").trim())
                return lines
            }
            val literals = mutableListOf<ByteArray>()
            var text = line
            while (true) {
                // A line ending in {n} announces n raw bytes. Those bytes are read exactly, then
                // the rest of the response is read as a new line and appended to text; this
                // repeats while lines still end in a literal. For example, "* 1 FETCH (UID 5
                // BODY[] {120}" reads 120 bytes and then ")".
                val m = Regex("\\{(\\d+)\\}$").find(line) ?: break
                literals += readExactly(input, m.groupValues[1].toInt())
                line = readLine(); text += " $line"
            }
            lines += text to literals
        }
    }

    /** The UIDs in the INBOX above [after]. */
    fun uidsAfter(after: Long): List<Long> =
        command("UID SEARCH UID ${after + 1}:*").flatMap { (line, _) ->
            if (line.startsWith("* SEARCH")) line.removePrefix("* SEARCH").trim().split(' ').mapNotNull { it.toLongOrNull() } else emptyList()
        }.filter { it > after }

    /** One whole message by UID, as its raw text. */
    fun fetch(uid: Long): String? =
        command("UID FETCH $uid BODY.PEEK[]").firstNotNullOfOrNull { (_, literals) -> literals.firstOrNull() }
            ?.toString(Charsets.ISO_8859_1)

    override fun close() {
        // A failed LOGOUT is ignored, so the socket is still closed.
        runCatching { command("LOGOUT") }
        socket.close()
    }
}
