package com.talmetec.plugin.michaelfilter.da

import com.squareup.moshi.JsonClass

/** A link filed into the intake under a kind ("read", "watch", "listen", "educate"), queued until the server takes it. */
@JsonClass(generateAdapter = true)
data class IntakeSubmission(
    val linkUrl: String,
    val linkKind: String,
    val linkTitle: String? = null,
    val pastedBody: String? = null,
    val whyNote: String? = null,
    val queuedAtMs: Long = System.currentTimeMillis(),
)
