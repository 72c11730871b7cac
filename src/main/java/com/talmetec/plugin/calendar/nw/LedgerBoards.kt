package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.util.Base64
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * The site's kanban boards (`ledgr/v1/boards`): the boards, a board's columns and cards, a card in
 * full with its comments, the cards related to it and the board's members; moving, editing and
 * commenting on a card (text and/or a PNG), and pulling the board's inbox into cards.
 * Reads throw IOException when the site can't be read; writes answer a status line.
 */
object LedgerBoards {

    fun boards(ctx: Context, cfg: LedgerWebBridge.Config): List<SiteBoard> =
        array(cfg, "ledgr/v1/boards").map { SiteBoard(it.getInt("id"), it.optString("title")) }

    /** The board's columns with their cards. */
    fun compactBoard(ctx: Context, boardId: Int, cfg: LedgerWebBridge.Config): List<SiteStage> {
        val stages = obj(cfg, "ledgr/v1/boards/$boardId").getJSONArray("stages")
        return (0 until stages.length()).map { i ->
            val s = stages.getJSONObject(i)
            val tasks = s.optJSONArray("tasks") ?: JSONArray()
            SiteStage(s.getInt("id"), s.optString("title"), (0 until tasks.length()).map { taskOf(tasks.getJSONObject(it)) })
        }
    }

    fun taskDetail(ctx: Context, boardId: Int, taskId: Long, cfg: LedgerWebBridge.Config): SiteTaskDetail? {
        val r = LedgerWebBridge.call(cfg, "GET", "ledgr/v1/boards/$boardId/tasks/$taskId")
        if (r.code == 404) return null
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val o = JSONObject(r.body)
        val comments = o.optJSONArray("comments") ?: JSONArray()
        return SiteTaskDetail(o.getLong("id"), o.optString("title"), o.optString("content"), o.optInt("stage_id"),
            o.optString("due_at"), o.optString("priority"), ints(o.optJSONArray("assignees")),
            strings(o.optJSONArray("images")),
            (0 until comments.length()).map { i ->
                val c = comments.getJSONObject(i)
                SiteComment(c.getLong("id"), c.optString("author"), c.optString("text"), c.optString("image").ifBlank { null })
            })
    }

    fun related(ctx: Context, boardId: Int, taskId: Long, cfg: LedgerWebBridge.Config): List<SiteTask> =
        array(cfg, "ledgr/v1/boards/$boardId/tasks/$taskId/related").map { taskOf(it) }

    fun members(ctx: Context, boardId: Int, cfg: LedgerWebBridge.Config): List<SiteAssignee> =
        array(cfg, "ledgr/v1/boards/$boardId/members").map { SiteAssignee(it.getInt("id"), it.optString("name")) }

    /** Adds a comment to the card: [text], [png] or both. "Reply posted" when the site took it. */
    fun commentTask(ctx: Context, boardId: Int, taskId: Long, text: String?, png: ByteArray?, cfg: LedgerWebBridge.Config): String {
        val body = JSONObject().put("text", text.orEmpty())
        if (png != null) body.put("png", Base64.encodeToString(png, Base64.NO_WRAP))
        return status(cfg, "ledgr/v1/boards/$boardId/tasks/$taskId/comments", body, "Reply posted")
    }

    /** Moves the card to column [stageId] at [index] (0 = top). */
    fun moveTaskAt(ctx: Context, boardId: Int, taskId: Long, stageId: Int, index: Int, cfg: LedgerWebBridge.Config): String =
        status(cfg, "ledgr/v1/boards/$boardId/tasks/$taskId/move", JSONObject().put("stage_id", stageId).put("index", index), "Moved")

    fun updateTask(ctx: Context, boardId: Int, taskId: Long, assignees: List<Int>, dueAt: String, priority: String,
                   cfg: LedgerWebBridge.Config): String =
        status(cfg, "ledgr/v1/boards/$boardId/tasks/$taskId",
            JSONObject().put("assignees", JSONArray(assignees)).put("due_at", dueAt).put("priority", priority), "Saved")

    /** Turns the board's inbox into cards: (cards made, inbox items read). */
    fun syncInbox(ctx: Context, boardId: Int, cfg: LedgerWebBridge.Config): Pair<Int, Int> {
        val r = LedgerWebBridge.call(cfg, "POST", "ledgr/v1/boards/$boardId/inbox/sync", JSONObject())
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val o = JSONObject(r.body)
        return o.optInt("created") to o.optInt("read")
    }

    /** Cards with a due date across the boards of [config] (the active site when null). */
    fun dueCards(ctx: Context, config: LedgerWebBridge.Config?): List<DueCard> = LedgerWebBridge.fetchSiteDueCards(ctx, config)

    private fun taskOf(t: JSONObject) = SiteTask(t.getLong("id"), t.optString("title"), t.optInt("stage_id"),
        t.optString("due_at"), t.optString("cover_url").ifBlank { null }, t.optInt("comment_count"))

    private fun status(cfg: LedgerWebBridge.Config, path: String, body: JSONObject, ok: String): String = try {
        val r = LedgerWebBridge.call(cfg, "POST", path, body)
        if (r.ok) ok else LedgerWebBridge.errorOf(r)
    } catch (e: IOException) {
        e.message ?: "Site not reachable"
    }

    private fun obj(cfg: LedgerWebBridge.Config, path: String): JSONObject {
        val r = LedgerWebBridge.call(cfg, "GET", path)
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        return JSONObject(r.body)
    }

    private fun array(cfg: LedgerWebBridge.Config, path: String): List<JSONObject> {
        val r = LedgerWebBridge.call(cfg, "GET", path)
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val a = JSONArray(r.body)
        return (0 until a.length()).map { a.getJSONObject(it) }
    }

    private fun ints(a: JSONArray?) = if (a == null) emptyList() else (0 until a.length()).map { a.getInt(it) }
    private fun strings(a: JSONArray?) = if (a == null) emptyList() else (0 until a.length()).map { a.getString(it) }
}
