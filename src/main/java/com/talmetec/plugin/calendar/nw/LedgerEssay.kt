package com.talmetec.plugin.calendar.nw

import org.json.JSONObject
import java.util.Base64

/**
 * Sends a piece of writing on through the connected site (`ledgr/v1/essay`): the site mails it
 * ([kind] "email") to the given address, the text with the page's picture attached.
 */
object LedgerEssay {

    /** Sends [text] titled [title] (with [excerpt] and the PNG [png]) to [to]; returns the status to show. */
    fun send(site: String, user: String, pass: String, kind: String, title: String, excerpt: String, text: String, to: String, png: ByteArray?): String {
        val cfg = LedgerWebBridge.Config(site, user, pass)
        if (!cfg.ready) return "No site paired"
        if (text.isBlank() && png == null) return "This page is empty"
        val body = JSONObject().put("kind", kind).put("title", title).put("excerpt", excerpt).put("text", text).put("to", to)
        png?.let { body.put("png", Base64.getEncoder().encodeToString(it)) }
        val r = runCatching { LedgerWebBridge.call(cfg, "POST", "ledgr/v1/essay", body) }
            .getOrElse { return "Couldn't reach the site: ${it.message}" }
        return if (r.ok) "Sent to $to" else "Couldn't send: " + LedgerWebBridge.errorOf(r)
    }
}
