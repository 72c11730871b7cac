/*
 * Splits a raw address header into a display name and an email after decoding encoded words.
 */
package com.talmetec.plugin.mail

object AddressParse {
    /** "\"Name\" <user@mail.example>" -> ("Name","user@mail.example") ; "user@mail.example" -> ("user@mail.example","user@mail.example"). */
    fun nameAndEmail(raw: String): Pair<String, String> {
        val s = Mime.decodeEncodedWords(raw).trim()
        // Using the last bracket pair, "a<b <c@d>" gives the name a<b and the email c@d.
        val lt = s.lastIndexOf('<')
        val gt = s.lastIndexOf('>')
        return if (lt >= 0 && gt > lt) {
            val email = s.substring(lt + 1, gt).trim()
            val name = s.substring(0, lt).trim().trim('"', '\'')
            (if (name.isEmpty()) email else name) to email
        } else {
            s to s
        }
    }
}
