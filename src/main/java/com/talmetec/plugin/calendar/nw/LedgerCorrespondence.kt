package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.util.Base64
import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/** A reply someone left on one of the user's threads on the community site. */
data class LedgerReply(
    val id: Long, val feedId: Long, val threadId: Long, val source: String,
    val title: String, val author: String, val text: String, val createdAt: String,
)

/** A comment of a thread. */
data class ThreadComment(val id: Long, val parentId: Long, val author: String, val text: String, val createdAt: String, val imageUrl: String?)

/** A thread: its first post and every comment on it. */
data class ThreadBundle(val post: ThreadPost, val comments: List<ThreadComment>)

/**
 * The user's correspondence on the community site (`ledger/v1`): the replies to their threads, a
 * thread with its comments, replying (text, ink, an A/V clip) and deleting a comment.
 */
object LedgerCorrespondence {

    private fun call(ctx: Context, cfg: LedgerCommunityBridge.Config?, method: String, path: String, json: JSONObject? = null): String {
        val c = cfg ?: LedgerCommunityBridge.config(ctx)
        if (c.site.isBlank()) throw IOException("No community site is set up")
        val r = LedgerWebBridge.call(LedgerWebBridge.Config(c.site, c.user, c.pass), method, "ledger/v1/$path", json)
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        return r.body
    }

    /** The replies to the user's threads. */
    fun fetch(ctx: Context, cfg: LedgerCommunityBridge.Config?): List<LedgerReply> {
        val arr = JSONArray(call(ctx, cfg, "GET", "replies"))
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map { o ->
            LedgerReply(o.optLong("id"), o.optLong("feed_id"), o.optLong("thread_id"), o.optString("source"),
                o.optString("title"), o.optString("author"), o.optString("text"), o.optString("created_at"))
        }
    }

    /** The thread [threadId] of [source] with its comments; null when the site has none. */
    fun threadBundle(ctx: Context, source: String, threadId: Long, cfg: LedgerCommunityBridge.Config?): ThreadBundle? {
        val o = runCatching { JSONObject(call(ctx, cfg, "GET", "threads/$source/$threadId")) }.getOrNull() ?: return null
        val p = o.optJSONObject("post") ?: return null
        val arr = o.optJSONArray("comments") ?: JSONArray()
        return ThreadBundle(
            ThreadPost(p.optString("title"), p.optString("author"), p.optString("content"), p.optString("created_at"), p.optString("image_url").ifBlank { null }),
            (0 until arr.length()).map { arr.getJSONObject(it) }.map { c ->
                ThreadComment(c.optLong("id"), c.optLong("parent_id"), c.optString("author"), c.optString("text"),
                    c.optString("created_at"), c.optString("image_url").ifBlank { null })
            },
        )
    }

    /** Deletes the comment [commentId] of [source]; true when the site did. */
    fun deleteThreadComment(ctx: Context, source: String, commentId: Long, cfg: LedgerCommunityBridge.Config?): Boolean =
        runCatching { call(ctx, cfg, "DELETE", "threads/$source/comments/$commentId") }.isSuccess

    /** Replies [text] on the thread [feedId] under [parentId] (0: the thread itself); returns the status to show. */
    fun postTextReply(
        ctx: Context, feedId: Long, text: String, parentId: Long,
        cfg: LedgerCommunityBridge.Config? = null, config: LedgerCommunityBridge.Config? = null,
    ): String = postInkReply(ctx, feedId, null, parentId, text, cfg = cfg ?: config)

    /** Replies with ink ([png]) and words, and an A/V clip when [avFile] is given. */
    fun postInkReply(
        ctx: Context, feedId: Long, png: ByteArray?, parentId: Long, text: String,
        avFile: File? = null, avKind: String? = null, avTitle: String? = null, avInk: ByteArray? = null,
        cfg: LedgerCommunityBridge.Config? = null,
    ): String = runCatching {
        fun b64(b: ByteArray) = Base64.encodeToString(b, Base64.NO_WRAP)
        val body = JSONObject().put("text", text).put("parent_id", parentId)
        (png ?: avInk)?.let { body.put("image", b64(it)) }
        avFile?.let { body.put("media", b64(it.readBytes())).put("media_name", it.name).put("media_kind", avKind ?: "").put("media_title", avTitle ?: "") }
        call(ctx, cfg, "POST", "threads/$feedId/comments", body)
        "Reply posted"
    }.getOrElse { "Couldn't post: ${it.message}" }

    /** The posts of the community space [spaceId]. */
    fun fetchSpaceFeed(
        ctx: Context, spaceId: Long,
        cfg: LedgerCommunityBridge.Config? = null, config: LedgerCommunityBridge.Config? = null,
    ): List<LedgerPost> {
        val arr = JSONArray(call(ctx, cfg ?: config, "GET", "spaces/$spaceId/posts"))
        return (0 until arr.length()).map { LedgerPost.of(arr.getJSONObject(it)) }
    }

    /** The posts related to the post [postId]; null when the site gives none. */
    fun communityRelated(ctx: Context, postId: Long, cfg: LedgerCommunityBridge.Config?): CommunityRelated? = runCatching {
        val arr = JSONObject(call(ctx, cfg, "GET", "posts/$postId/related")).optJSONArray("posts") ?: JSONArray()
        CommunityRelated((0 until arr.length()).map { LedgerPost.of(arr.getJSONObject(it)) })
    }.getOrNull()

    /** Likes the post [postId], or takes the like back; the site's (liked, count) after it, null when it fails. */
    fun toggleLike(ctx: Context, postId: Long, cfg: LedgerCommunityBridge.Config?): Pair<Boolean, Long>? = runCatching {
        val o = JSONObject(call(ctx, cfg, "POST", "posts/$postId/like", JSONObject()))
        o.getBoolean("liked") to o.getLong("likes")
    }.getOrNull()

    private val http by lazy { okhttp3.OkHttpClient() }

    /** The picture at [url] (signed in when it is on the community site); null when it can't be had. */
    fun loadImage(ctx: Context, url: String?, cfg: LedgerCommunityBridge.Config?): android.graphics.Bitmap? = runCatching {
        val c = cfg ?: LedgerCommunityBridge.config(ctx)
        val req = okhttp3.Request.Builder().url(url!!)
        if (c.site.isNotBlank() && url.startsWith(c.site) && com.talmetec.nw.sameOrigin(c.site, url)) req.header("Authorization", okhttp3.Credentials.basic(c.user, c.pass))
        http.newCall(req.build()).execute().use { r ->
            if (!r.isSuccessful) null else r.body?.byteStream()?.let { android.graphics.BitmapFactory.decodeStream(it) }
        }
    }.getOrNull()
}
