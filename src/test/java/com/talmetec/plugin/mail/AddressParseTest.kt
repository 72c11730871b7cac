package com.talmetec.plugin.mail

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressParseTest {

    /** Encoded words (B and Q, any charset, the blank between two dropped) are decoded before the split. */
    @Test
    fun decodesEncodedWordsBeforeSplitting() {
        assertEquals("Jürgen Weiß" to "j@example.org", AddressParse.nameAndEmail("\"=?UTF-8?B?SsO8cmdlbg==?= =?ISO-8859-1?Q?_Wei=DF?=\" <j@example.org>"))
        assertEquals("Café au lait", Mime.decodeEncodedWords("=?iso-8859-1?q?Caf=E9_au_lait?="))
        assertEquals("j@example.org" to "j@example.org", AddressParse.nameAndEmail("j@example.org"))
    }
}
