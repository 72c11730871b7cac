package com.talmetec.nw

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** True when [a] and [b] are web addresses with the same scheme, host and port. */
fun sameOrigin(a: String, b: String): Boolean {
    val x = a.toHttpUrlOrNull() ?: return false
    val y = b.toHttpUrlOrNull() ?: return false
    return x.scheme == y.scheme && x.host == y.host && x.port == y.port
}
