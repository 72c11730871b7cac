/*
 * Reads and writes Internet mail messages. `parse` splits a raw message into headers and a body,
 * then walks nested multipart parts, decoding base64 or quoted-printable content into text, html
 * and attachments. `build` does the reverse for sending: it writes the headers, a base64 text part
 * and, if there are attachments, a multipart/mixed body with one base64 part per file.
 * Encoded-word and quoted-printable helpers serve both directions.
 */
package com.talmetec.plugin.mail

import android.util.Base64
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The parts of Internet mail the app reads and writes: headers, encoded words, multipart bodies. */
object Mime {

    /** An attachment as read from a fetched message. */
    data class Att(val name: String, val mime: String, val data: ByteArray)

    /** A parsed message: its headers (names in lower case), its text and html bodies and its attachments. */
    class Parsed(val headers: Map<String, String>, val text: String, val html: String, val atts: List<Att>)

    /**
     * Groups: charset, encoding letter (B or Q), then the encoded text.
     */
    private val encodedWord = Regex("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=")

    /** "=?UTF-8?B?...?=" and "=?ISO-8859-1?Q?...?=" words made plain; blanks between two encoded words dropped. */
    fun decodeEncodedWords(s: String): String =
        encodedWord.replace(s.replace(Regex("(\\?=)\\s+(=\\?)"), "$1$2")) { m ->
            val charset = runCatching { Charset.forName(m.groupValues[1].substringBefore('*')) }.getOrDefault(Charsets.UTF_8)
            /**
             * For example, "=?UTF-8?Q?caf=C3=A9?=" becomes the bytes 63 61 66 C3 A9, which read as
             * UTF-8 give "café". In Q encoding '_' stands for a space, so it is swapped before
             * decoding. A charset with a language suffix after '*' is looked up without it, and an
             * unknown charset falls back to UTF-8.
             */
            val bytes = if (m.groupValues[2].equals("B", true)) Base64.decode(m.groupValues[3], Base64.DEFAULT)
            else quotedPrintable(m.groupValues[3].replace('_', ' '))
            String(bytes, charset)
        }

    /** A header value in plain ASCII, or as one UTF-8 base64 encoded word. */
    fun encodeWord(s: String): String =
        if (s.all { it.code in 32..126 }) s
        else "=?UTF-8?B?" + Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP) + "?="

    /**
     * Soft line breaks ("=" at the end of a line) are removed first so that split words join. Then
     * "=XY" with two hex digits becomes one byte, for example "=41" becomes 0x41. Any other
     * character, including a lone "=", is written as its UTF-8 bytes.
     */
    fun quotedPrintable(s: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        val t = s.replace(Regex("=\r?\n"), "")
        var i = 0
        while (i < t.length) {
            val c = t[i]
            if (c == '=' && i + 3 <= t.length && t.substring(i + 1, i + 3).all { it.isDigit() || it.uppercaseChar() in 'A'..'F' }) {
                // Lower-case hex passes the check above and is accepted by toInt(16).
                out.write(t.substring(i + 1, i + 3).toInt(16)); i += 3
            } else { out.write(c.toString().toByteArray()); i++ }
        }
        return out.toByteArray()
    }

    /** A message ready for SMTP: text body, then each attachment, with threading headers when given. */
    fun build(
        from: String, to: List<String>, subject: String, body: String, attachments: List<SmtpClient.Attachment>,
        inReplyTo: String = "", references: String = "", messageId: String = newMessageId(from), html: Boolean = false,
    ): String {
        // Header lines end in CRLF, as SMTP requires.
        val h = StringBuilder()
        h.append("From: ").append(from).append("\r\n")
        h.append("To: ").append(to.joinToString(", ")).append("\r\n")
        h.append("Subject: ").append(encodeWord(subject)).append("\r\n")
        h.append("Date: ").append(SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(Date())).append("\r\n")
        h.append("Message-ID: ").append(messageId).append("\r\n")
        if (inReplyTo.isNotBlank()) h.append("In-Reply-To: ").append(inReplyTo).append("\r\n")
        if (references.isNotBlank()) h.append("References: ").append(references).append("\r\n")
        h.append("MIME-Version: 1.0\r\n")
        // Android's Base64.DEFAULT wraps lines with "\n", so each break is turned into CRLF.
        val text = "Content-Type: text/${if (html) "html" else "plain"}; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n" +
            Base64.encodeToString(body.toByteArray(), Base64.DEFAULT).replace("\n", "\r\n")
        // With no attachments, the text part's Content-Type headers follow the top headers
        // directly, so the message is a single part.
        if (attachments.isEmpty()) return h.append(text).toString()
        // '_' is not in the base64 alphabet, so this boundary cannot appear inside any encoded
        // part.
        val boundary = "=_" + UUID.randomUUID().toString().replace("-", "")
        h.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n")
        h.append("--").append(boundary).append("\r\n").append(text).append("\r\n")
        for (a in attachments) {
            h.append("--").append(boundary).append("\r\n")
            h.append("Content-Type: ").append(a.mime).append("; name=\"").append(encodeWord(a.name)).append("\"\r\n")
            h.append("Content-Disposition: attachment; filename=\"").append(encodeWord(a.name)).append("\"\r\n")
            h.append("Content-Transfer-Encoding: base64\r\n\r\n")
            h.append(Base64.encodeToString(a.bytes, Base64.DEFAULT).replace("\n", "\r\n")).append("\r\n")
        }
        // The closing delimiter is the boundary followed by "--".
        return h.append("--").append(boundary).append("--\r\n").toString()
    }

    fun newMessageId(from: String): String = "<" + UUID.randomUUID() + "@" + from.substringAfterLast('@').trim('>', ' ').ifBlank { "localhost" } + ">"

    /** Splits a raw message into headers and parts. */
    fun parse(raw: String): Parsed {
        // The text parts and the html parts found are each joined with newlines.
        val (headers, body) = split(raw)
        val texts = mutableListOf<String>(); val htmls = mutableListOf<String>(); val atts = mutableListOf<Att>()
        walk(headers, body, texts, htmls, atts)
        return Parsed(headers, texts.joinToString("\n"), htmls.joinToString("\n"), atts)
    }

    private fun split(raw: String): Pair<Map<String, String>, String> {
        val norm = raw.replace("\r\n", "\n")
        // The headers end at the first blank line. If there is none, the whole text is headers and
        // the body is empty.
        val cut = norm.indexOf("\n\n").let { if (it < 0) norm.length else it }
        val headers = linkedMapOf<String, String>()
        var last: String? = null
        for (line in norm.substring(0, cut).split('\n')) {
            // A line that starts with a space or tab continues the previous header (folding). A
            // repeated header name keeps only its last value, and lines without ':' are dropped.
            if ((line.startsWith(" ") || line.startsWith("\t")) && last != null) headers[last] = headers[last] + " " + line.trim()
            else if (':' in line) { last = line.substringBefore(':').trim().lowercase(); headers[last] = line.substringAfter(':').trim() }
        }
        // Adding 2 skips the two newlines of the blank line.
        return headers to if (cut >= norm.length) "" else norm.substring(cut + 2)
    }

    /**
     * `\b` keeps "name" from matching inside "filename", and the optional '*' accepts the extended
     * parameter form. For example, `boundary="abc"` gives "abc". A missing parameter gives "".
     */
    private fun param(value: String, name: String): String =
        Regex("(?i)\\b$name\\*?=\"?([^\";]*)\"?").find(value)?.groupValues?.get(1)?.let { decodeEncodedWords(it) }.orEmpty()

    private fun walk(h: Map<String, String>, body: String, texts: MutableList<String>, htmls: MutableList<String>, atts: MutableList<Att>) {
        val type = h["content-type"] ?: "text/plain"
        val mime = type.substringBefore(';').trim().lowercase()
        if (mime.startsWith("multipart/")) {
            val boundary = param(type, "boundary")
            // The first piece is the preamble before the first boundary. A piece that starts with
            // "--" is the tail of the closing delimiter, so it is skipped. Each part is split and
            // walked again, which handles nested multiparts.
            body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.forEach { part ->
                val (ph, pb) = split(part.removePrefix("\n"))
                walk(ph, pb.removeSuffix("\n"), texts, htmls, atts)
            }
            return
        }
        // Without a transfer encoding, ISO-8859-1 maps each character back to exactly one byte.
        val bytes = when (h["content-transfer-encoding"]?.lowercase()) {
            "base64" -> Base64.decode(body.replace(Regex("\\s"), ""), Base64.DEFAULT)
            "quoted-printable" -> quotedPrintable(body)
            else -> body.toByteArray(Charsets.ISO_8859_1)
        }
        val name = param(h["content-disposition"].orEmpty(), "filename").ifBlank { param(type, "name") }
        val charset = runCatching { Charset.forName(param(type, "charset").ifBlank { "UTF-8" }) }.getOrDefault(Charsets.UTF_8)
        when {
            // A part counts as an attachment if it has any file name or an "attachment"
            // disposition. Other non-text parts with neither, such as an unnamed inline image, are
            // dropped.
            name.isNotBlank() || h["content-disposition"].orEmpty().startsWith("attachment", true) ->
                atts += Att(name.ifBlank { "attachment" }, mime, bytes)
            mime == "text/html" -> htmls += String(bytes, charset)
            mime.startsWith("text/") -> texts += String(bytes, charset)
        }
    }
}
