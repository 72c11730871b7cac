// The user's site's own ledgr/v1 routes, added to a SiteServer: kanban boards (columns, cards,
// comments, members, moves, edits, the board's inbox), the web-board cards and due cards, task and
// event sync, and bookings. It keeps what it is sent and answers from it; every call must carry
// the site's basic-auth login.
package siteserver

import okhttp3.Credentials
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class SiteBoards(private val site: SiteServer, val user: String = "ledger", val pass: String = "app pass word") {

    private val ids = AtomicLong(1000)
    val boards = CopyOnWriteArrayList<JSONObject>()
    val members = CopyOnWriteArrayList<JSONObject>()
    /** Inbox items waiting on a board: `board_id`, `subject`. */
    val inbox = CopyOnWriteArrayList<JSONObject>()
    /** Web-board cards, synced tasks and events, keyed by the app's uid. */
    val cards = CopyOnWriteArrayList<JSONObject>()
    val tasks = CopyOnWriteArrayList<JSONObject>()
    val events = CopyOnWriteArrayList<JSONObject>()
    val bookings = CopyOnWriteArrayList<JSONObject>()

    private val base = "/wp-json/ledgr/v1"

    /** Adds a board with [stages] (column titles); returns it. */
    fun board(title: String, vararg stages: String): JSONObject {
        val b = JSONObject().put("id", ids.incrementAndGet()).put("title", title)
            .put("stages", JSONArray(stages.map { JSONObject().put("id", ids.incrementAndGet()).put("title", it).put("tasks", JSONArray()) }))
        boards.add(b)
        return b
    }

    /** Adds a card to column [stage] of [board]; returns it. */
    fun card(board: JSONObject, stage: Int, title: String, dueAt: String = "", image: String? = null): JSONObject {
        val s = board.getJSONArray("stages").getJSONObject(stage)
        val t = JSONObject().put("id", ids.incrementAndGet()).put("title", title).put("stage_id", s.getLong("id"))
            .put("content", "").put("due_at", dueAt).put("priority", "").put("assignees", JSONArray())
            .put("images", JSONArray(listOfNotNull(image))).put("cover_url", image ?: "").put("comments", JSONArray())
        s.getJSONArray("tasks").put(t)
        return t
    }

    private fun stagesOf(b: JSONObject) = b.getJSONArray("stages").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private fun tasksOf(s: JSONObject) = s.getJSONArray("tasks").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private fun boardOf(r: SiteServer.Request) = Regex("boards/(\\d+)").find(r.path)?.groupValues?.get(1)?.toLong()
        ?.let { id -> boards.firstOrNull { it.getLong("id") == id } }
    private fun taskOf(b: JSONObject, r: SiteServer.Request) = Regex("tasks/(\\d+)").find(r.path)!!.groupValues[1].toLong()
        .let { id -> stagesOf(b).flatMap { tasksOf(it) }.firstOrNull { it.getLong("id") == id } }

    private fun ok(body: Any) = SiteServer.Response(200, body.toString())
    private fun missing() = SiteServer.Response(404, JSONObject().put("code", "not_found").put("message", "Not found").toString())

    /** Routes that need the login; a call without it is refused as WordPress refuses it. */
    private fun authed(method: String, path: String, answer: (SiteServer.Request) -> SiteServer.Response) =
        site.route(method, base + path) { r ->
            if (r.headers["authorization"] != Credentials.basic(user, pass))
                // Unlike WordPress, whose REST errors also carry a `data` object with the status
                // (`{"status":401}` for this refusal), this stub's refusal body has only `code`
                // and `message`.
                SiteServer.Response(401, JSONObject().put("code", "rest_forbidden").put("message", "Sorry, you are not allowed to do that.").toString())
            else answer(r)
        }

    init {
        authed("GET", "/boards") { ok(JSONArray(boards.map { JSONObject().put("id", it.getLong("id")).put("title", it.getString("title")) })) }
        authed("GET", "/boards/\\d+") { r ->
            val b = boardOf(r) ?: return@authed missing()
            ok(JSONObject(b.toString()).apply {
                stagesOf(this).forEach { s -> tasksOf(s).forEach { t -> t.put("comment_count", t.getJSONArray("comments").length()) } }
            })
        }
        authed("GET", "/boards/\\d+/members") { ok(JSONArray(members)) }
        authed("GET", "/boards/\\d+/tasks/\\d+") { r ->
            val b = boardOf(r) ?: return@authed missing()
            taskOf(b, r)?.let { ok(it) } ?: missing()
        }
        authed("GET", "/boards/\\d+/tasks/\\d+/related") { r ->
            val b = boardOf(r) ?: return@authed missing()
            val t = taskOf(b, r) ?: return@authed missing()
            val words = t.getString("title").lowercase().split(' ').filter { it.length > 3 }.toSet()
            ok(JSONArray(stagesOf(b).flatMap { tasksOf(it) }.filter { o ->
                o !== t && o.getString("title").lowercase().split(' ').any { it in words }
            }))
        }
        authed("POST", "/boards/\\d+/tasks/\\d+/comments") { r ->
            val t = boardOf(r)?.let { taskOf(it, r) } ?: return@authed missing()
            val body = r.json()
            val c = JSONObject().put("id", ids.incrementAndGet()).put("author", user).put("text", body.optString("text"))
            if (body.has("png")) c.put("image", "${site.url}/wp-content/uploads/comment-${c.getLong("id")}.png").put("png", body.getString("png"))
            t.getJSONArray("comments").put(c)
            SiteServer.Response(201, c.toString())
        }
        authed("POST", "/boards/\\d+/tasks/\\d+/move") { r ->
            val b = boardOf(r) ?: return@authed missing()
            val t = taskOf(b, r) ?: return@authed missing()
            val body = r.json()
            val to = stagesOf(b).firstOrNull { it.getLong("id") == body.getLong("stage_id") } ?: return@authed missing()
            for (s in stagesOf(b)) {
                val left = tasksOf(s).filter { it !== t }
                s.put("tasks", JSONArray(left))
            }
            val list = tasksOf(to).toMutableList()
            list.add(body.optInt("index").coerceIn(0, list.size), t.put("stage_id", to.getLong("id")))
            to.put("tasks", JSONArray(list))
            ok(t)
        }
        authed("POST", "/boards/\\d+/tasks/\\d+") { r ->
            val t = boardOf(r)?.let { taskOf(it, r) } ?: return@authed missing()
            val body = r.json()
            for (k in listOf("assignees", "due_at", "priority")) if (body.has(k)) t.put(k, body.get(k))
            ok(t)
        }
        authed("POST", "/boards/\\d+/inbox/sync") { r ->
            val b = boardOf(r) ?: return@authed missing()
            val mine = inbox.filter { it.getLong("board_id") == b.getLong("id") }
            mine.forEach { card(b, 0, it.getString("subject")) }
            inbox.removeAll(mine.toSet())
            ok(JSONObject().put("created", mine.size).put("read", mine.size))
        }
        authed("GET", "/cards/due") {
            ok(JSONArray(boards.flatMap { b ->
                stagesOf(b).flatMap { s -> tasksOf(s).map { s to it } }.filter { it.second.optString("due_at").isNotBlank() }.map { (s, t) ->
                    JSONObject().put("id", t.getLong("id")).put("title", t.getString("title")).put("board_id", b.getLong("id"))
                        .put("board", b.getString("title")).put("bucket", s.getString("title").lowercase().replace(" ", ""))
                        .put("due_at", t.getString("due_at")).put("comment_count", t.getJSONArray("comments").length())
                }
            }))
        }
        authed("POST", "/cards") { r ->
            val c = r.json()
            if (cards.any { it.getString("uid") == c.getString("uid") }) ok(JSONObject().put("existing", true))
            else { cards.add(c); SiteServer.Response(201, c.put("id", ids.incrementAndGet()).toString()) }
        }
        for ((kind, list) in listOf("tasks" to tasks, "events" to events)) {
            authed("POST", "/$kind") { r ->
                val item = r.json()
                list.removeAll { it.getString("uid") == item.getString("uid") }
                list.add(item)
                ok(item)
            }
            authed("DELETE", "/$kind/[^/]+") { r ->
                val uid = r.path.substringAfterLast('/')
                if (list.removeAll { it.getString("uid") == uid }) ok(JSONObject().put("deleted", true)) else missing()
            }
        }
        authed("GET", "/bookings") { ok(JSONArray(bookings)) }
    }
}
