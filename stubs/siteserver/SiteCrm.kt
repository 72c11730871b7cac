// The user's site's FluentCRM letters (`fluent-crm/v2/letters`), added to a SiteServer: a letter sent
// there goes out by SMTP to the mail server the site is given (as the site's own mailer would hand it
// on), with its pages as pictures in an HTML body; the site keeps each letter as a campaign whose
// status it answers. Every call must carry the site's basic-auth login.
package siteserver

import okhttp3.Credentials
import org.json.JSONObject
import java.net.Socket
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class SiteCrm(
    site: SiteServer, private val smtpHost: String, private val smtpPort: Int,
    val user: String = "ledger", val pass: String = "app pass word",
    private val fromName: String = "The Studio", private val fromEmail: String = "letters@studio.test",
) {
    /** The letters sent, as the app sent them, with their `campaign_id` and `status`. */
    val letters = CopyOnWriteArrayList<JSONObject>()

    init {
        site.route("POST", "/wp-json/fluent-crm/v2/letters") { r ->
            if (r.headers["authorization"] != Credentials.basic(user, pass)) return@route SiteServer.Response(401, "{\"message\":\"Sorry, you are not allowed to do that.\"}")
            val letter = r.json().put("campaign_id", (letters.size + 1).toString()).put("status", "sent")
            runCatching { mail(letter) }.onFailure { return@route SiteServer.Response(500, JSONObject().put("message", "Mail failed: ${it.message}").toString()) }
            letters += letter
            SiteServer.Response(201, JSONObject().put("from_name", fromName).put("from_email", fromEmail).put("campaign_id", letter.getString("campaign_id")).toString())
        }
        site.route("GET", "/wp-json/fluent-crm/v2/letters/\\d+") { r ->
            val letter = letters.firstOrNull { it.getString("campaign_id") == r.path.substringAfterLast('/') }
                ?: return@route SiteServer.Response(404, "{\"message\":\"No such letter\"}")
            SiteServer.Response(200, JSONObject().put("status", letter.getString("status")).toString())
        }
    }

    private fun mail(letter: JSONObject) = Socket(smtpHost, smtpPort).use { s ->
        val input = s.getInputStream().bufferedReader()
        val out = s.getOutputStream().writer()
        fun reply(): String { var line: String; do { line = input.readLine() } while (line.length > 3 && line[3] == '-'); return line }
        fun say(cmd: String, expect: Char) { out.write("$cmd\r\n"); out.flush(); reply().let { check(it.startsWith(expect)) { it } } }
        reply()
        say("EHLO site", '2'); say("MAIL FROM:<$fromEmail>", '2'); say("RCPT TO:<${letter.getString("email")}>", '2'); say("DATA", '3')
        fun b64(t: String) = Base64.getEncoder().encodeToString(t.toByteArray())
        val images = letter.optJSONArray("images")
        val html = "<p>" + letter.optString("body").replace("\n", "<br>") + "</p>" +
            (0 until (images?.length() ?: 0)).joinToString("") { "<img src=\"data:image/png;base64,${images!!.getString(it)}\">" }
        val to = letter.optString("name").let { if (it.isBlank()) letter.getString("email") else "=?UTF-8?B?${b64(it)}?= <${letter.getString("email")}>" }
        val body = listOf(
            "From: =?UTF-8?B?${b64(fromName)}?= <$fromEmail>", "To: $to", "Subject: =?UTF-8?B?${b64(letter.optString("subject"))}?=",
            "MIME-Version: 1.0", "Content-Type: text/html; charset=UTF-8", "Content-Transfer-Encoding: base64", "",
        ).joinToString("\r\n") + "\r\n" + Base64.getMimeEncoder().encodeToString(html.toByteArray()) + "\r\n."
        say(body, '2')
        say("QUIT", '2')
    }
}
