package com.talmetec.plugin.calendar.nw

import com.squareup.moshi.JsonClass

/**
 * One outbound webhook delivery, serialized with Moshi and posted by
 * [PanelWebhookClient.post].
 */
@JsonClass(generateAdapter = true)
data class PanelWebhookJob(
    /** Webhook display name. */
    val webhookName: String,

    /** Endpoint URL. */
    val url: String,

    /** Per-webhook key, sent as the `key` form field when not blank. */
    val key: String?,

    /** Panel id, sent as the `panel` form field. */
    val panelId: String,

    /** Sent as the `title` form field. */
    val title: String,

    /** Sent as the `text` form field. */
    val text: String,

    /** Sent as the `page` form field. */
    val page: String,

    /** Epoch millis, sent as the `date` form field. */
    val dateMs: Long,

    /** Path to the PNG payload; sent as the `image` part when the file exists. */
    val imageFile: String
)
