/*
 * Wraps GraphQL calls to a Suwayomi server, each sent through TrackerBridge.gql, and turns the
 * replies into typed lists of sources, browse results and chapters, plus mutations that add a
 * series to the library and queue chapter downloads. Each function builds a query string and a
 * JSONObject of variables, then reads the reply with opt accessors, so missing fields become empty
 * lists, zero, false or empty strings. No state is kept between calls, and the server handle is
 * passed into every call.
 */
package com.talmetec.plugin.reader.nw

import org.json.JSONArray
import org.json.JSONObject

/** Suwayomi's sources (`sources {}` + `fetchSourceManga`), their series and chapters. */
object SuwayomiSources {

    private fun gql(srv: TrackerBridge.Server, q: String, v: JSONObject = JSONObject()): JSONObject =
        TrackerBridge.gql(srv, q, v)

    data class Source(val id: String, val name: String, val lang: String, val supportsLatest: Boolean)

    fun sources(srv: TrackerBridge.Server): List<Source> {
        val n = gql(srv, "{ sources { nodes { id name lang supportsLatest } } }")
            .optJSONObject("sources")?.optJSONArray("nodes") ?: JSONArray()
        // English sources sort first because `lang != "en"` is false for them and false sorts
        // before true, and names are then compared case-insensitively.
        return (0 until n.length()).map { n.getJSONObject(it).let { s ->
            Source(s.optString("id"), s.optString("name"), s.optString("lang"), s.optBoolean("supportsLatest"))
        } }
            .filter { it.id != "0" }
            .sortedWith(compareBy({ it.lang != "en" }, { it.name.lowercase() }))
    }

    data class Series(val id: Int, val title: String, val thumb: String, val inLibrary: Boolean)

    fun browse(srv: TrackerBridge.Server, sourceId: String, type: String, query: String, page: Int = 1): Pair<List<Series>, Boolean> {
        /**
         * A blank query is sent as JSON null, not as an empty string, so the server gets no search
         * term at all.
         */
        val vars = JSONObject().put("src", sourceId).put("t", type)
            .put("q", if (query.isBlank()) JSONObject.NULL else query).put("p", page)
        /**
         * If the reply has no fetchSourceManga object, the result is an empty list with no next
         * page.
         */
        val d = gql(srv, "mutation(\$src: LongString!, \$t: FetchSourceMangaType!, \$q: String, \$p: Int!) { fetchSourceManga(input: { source: \$src, type: \$t, query: \$q, page: \$p }) { hasNextPage mangas { id title thumbnailUrl inLibrary } } }", vars)
            .optJSONObject("fetchSourceManga") ?: return emptyList<Series>() to false
        val o = d.optJSONArray("mangas") ?: JSONArray()
        return (0 until o.length()).map { o.getJSONObject(it).let { m ->
            Series(m.optInt("id"), m.optString("title"), m.optString("thumbnailUrl"), m.optBoolean("inLibrary"))
        } } to d.optBoolean("hasNextPage")
    }

    fun addToLibrary(srv: TrackerBridge.Server, id: Int) {
        gql(srv, "mutation(\$id: Int!) { updateManga(input: { id: \$id, patch: { inLibrary: true } }) { manga { id } } }",
            JSONObject().put("id", id))
    }

    data class Chapter(val id: Int, val name: String, val number: Float, val downloaded: Boolean)

    /**
     * Chapters are fetched through a mutation, and each call sends a new fetchChapters request
     * rather than reading a stored list.
     */
    fun chapters(srv: TrackerBridge.Server, mangaId: Int): List<Chapter> {
        val arr = gql(srv, "mutation(\$id: Int!) { fetchChapters(input: { mangaId: \$id }) { chapters { id name chapterNumber isDownloaded sourceOrder } } }",
            JSONObject().put("id", mangaId))
            .optJSONObject("fetchChapters")?.optJSONArray("chapters") ?: JSONArray()
        /**
         * A missing chapterNumber becomes 0.0, so such chapters sort ahead of numbered ones in the
         * ascending order.
         */
        return (0 until arr.length()).map { arr.getJSONObject(it).let { c ->
            Chapter(c.optInt("id"), c.optString("name"), c.optDouble("chapterNumber", 0.0).toFloat(), c.optBoolean("isDownloaded"))
        } }.sortedBy { it.number }
    }

    /** Queue the given chapters for download; does nothing for an empty list. */
    fun download(srv: TrackerBridge.Server, chapterIds: List<Int>) {
        if (chapterIds.isEmpty()) return
        gql(srv, "mutation(\$ids: [Int!]!) { enqueueChapterDownloads(input: { ids: \$ids }) { downloadStatus { state } } }",
            JSONObject().put("ids", JSONArray(chapterIds)))
    }

    fun webUrl(srv: TrackerBridge.Server, mangaId: Int): String = "${srv.base}/manga/$mangaId"
}
