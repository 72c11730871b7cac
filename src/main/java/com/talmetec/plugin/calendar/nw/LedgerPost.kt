package com.talmetec.plugin.calendar.nw

import org.json.JSONObject

/** A post in a community space of the user's site: who wrote it, its words and picture, its likes. */
data class LedgerPost(
    val id: Long, val spaceId: Long, val title: String, val author: String, val text: String,
    val createdAt: String, val imageUrl: String?, val likes: Long, val liked: Boolean,
) {
    companion object {
        fun of(o: JSONObject) = LedgerPost(
            o.optLong("id"), o.optLong("space"), o.optString("title"), o.optString("author"), o.optString("text"),
            o.optString("created_at"), o.optString("image_url").ifBlank { null }, o.optLong("likes"), o.optBoolean("liked"),
        )
    }
}
