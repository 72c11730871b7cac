package com.talmetec.ot

import java.security.MessageDigest

/** Hashes the app derives ids and dedupe tokens from. */
object CryptoUtils {

    /** The MD5 digest of [bytes] as 32 lowercase hex digits. */
    fun md5Hash(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
