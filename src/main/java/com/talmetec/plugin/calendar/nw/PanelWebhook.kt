package com.talmetec.plugin.calendar.nw

import com.squareup.moshi.JsonClass

/**
 * One registered webhook: display name, endpoint URL and an optional
 * per-webhook key.
 */
@JsonClass(generateAdapter = true)
data class PanelWebhook(
    val name: String,
    val url: String,
    val key: String? = null
)
