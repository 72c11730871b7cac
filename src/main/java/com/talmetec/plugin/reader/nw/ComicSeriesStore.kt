/*
 * Keeps per-series comic metadata as JSON, both in a local cache directory and on a sidecar store
 * reached through LedgerSidecarSync. get reads the local file first, falls back to pulling from
 * the sidecar, and caches the pulled text once it parses. record serializes a Series, writes the
 * cache and pushes to the sidecar in the background. ensure chains get with a lookup on the
 * tracker server, and recordFromServer builds a Series from a GraphQL query, shrinks the cover
 * image, then calls record.
 */
package com.talmetec.plugin.reader.nw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.talmetec.plugin.calendar.nw.LedgerSidecarSync
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Per-series comic metadata, cached locally and shared on the sidecar
 * (`comics/series/<dir>.json`).
 */
object ComicSeriesStore {

    /**
     * Remote directory that path puts every series file under.
     */
    private const val DIR = "comics/series"

    /**
     * Chapter order is kept as stored by parse, while recordFromServer sorts chapters by number
     * before recording.
     */
    data class Series(
        val title: String,
        val folder: String,
        val source: String,
        val lang: String,
        val url: String,
        val description: String,
        val author: String,
        val artist: String,
        val genre: String,
        val status: String,
        val chapters: List<Pair<String, Float>>,   // (name, number)
        /** Base64 JPEG cover, possibly empty. */
        val coverB64: String,
        val updatedAt: Long,
    )

    /**
     * Replaces every character outside letters, digits, space, dot, underscore and hyphen with an
     * underscore, then trims and keeps at most 80 characters, so "One/Piece: Vol 1" becomes
     * "One_Piece_ Vol 1"; different names can map to the same result.
     */
    fun safe(s: String) = s.replace(Regex("[^A-Za-z0-9 ._\\-]"), "_").trim().take(80)
    /**
     * Only the last path segment of the folder is used, so "a/Naruto" and "b/Naruto" share one
     * remote file.
     */
    private fun path(folder: String) = "$DIR/${safe(folder.substringAfterLast('/'))}.json"

    private fun cacheDir(ctx: Context): File =
        File(ctx.filesDir, "comic-series").apply { mkdirs() }

    fun get(ctx: Context, folder: String): Series? {
        // The local cache file uses the same name as the remote one.
        val local = File(cacheDir(ctx), "${safe(folder.substringAfterLast('/'))}.json")
        val cached = if (local.exists()) local.readText() else null
        // A local copy always wins; if the sidecar pull throws or gives null, the result is null.
        val json = cached ?: runCatching { LedgerSidecarSync.pull(ctx, path(folder)) }
            .getOrNull() ?: return null
        // Text that fails to parse returns null and is never written to the cache.
        val s = runCatching { parse(json) }.getOrNull() ?: return null
        // Writes only text that came from the sidecar, since a cached file already holds the same
        // text.
        if (!local.exists()) local.writeText(json)
        return s
    }

    fun record(ctx: Context, s: Series) {
        val o = JSONObject()
            .put("title", s.title).put("folder", s.folder)
            .put("source", s.source).put("lang", s.lang)
            .put("url", s.url).put("description", s.description)
            .put("author", s.author).put("artist", s.artist)
            .put("genre", s.genre).put("status", s.status)
            .put("chapters", JSONArray().apply {
                s.chapters.forEach {
                    // Chapter numbers are stored as doubles.
                    put(JSONObject().put("name", it.first).put("number", it.second.toDouble()))
                }
            })
            .put("coverB64", s.coverB64)
            .put("updatedAt", s.updatedAt)
        val json = o.toString()
        // A failed cache write is ignored and the push still runs.
        runCatching {
            File(cacheDir(ctx), "${safe(s.folder.substringAfterLast('/'))}.json").writeText(json)
        }
        // The push runs through LedgerSidecarSync.background, and a failure there is only logged.
        LedgerSidecarSync.background {
            runCatching { LedgerSidecarSync.push(ctx, path(s.folder), json) }
                .onFailure { Timber.w(it, "ComicSeriesStore: push failed") }
        }
    }

    /**
     * Missing fields become empty strings, a zero timestamp or an empty chapter list; malformed
     * JSON throws, which get turns into null.
     */
    private fun parse(json: String): Series {
        val o = JSONObject(json)
        val ch = o.optJSONArray("chapters") ?: JSONArray()
        return Series(
            title = o.optString("title"),
            folder = o.optString("folder"),
            source = o.optString("source"),
            lang = o.optString("lang"),
            url = o.optString("url"),
            description = o.optString("description"),
            author = o.optString("author"),
            artist = o.optString("artist"),
            genre = o.optString("genre"),
            status = o.optString("status"),
            chapters = (0 until ch.length()).map {
                val e = ch.getJSONObject(it)
                e.optString("name") to e.optDouble("number", 0.0).toFloat()
            },
            coverB64 = o.optString("coverB64"),
            updatedAt = o.optLong("updatedAt"),
        )
    }

    /**
     * Gives null for a blank string, bad Base64 or bytes BitmapFactory cannot decode.
     */
    fun cover(s: Series): Bitmap? = runCatching {
        if (s.coverB64.isBlank()) null else {
            val bytes = Base64.decode(s.coverB64, Base64.NO_WRAP)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }.getOrNull()

    /** Cached record, else look the series up on the tracker server and record it. */
    fun ensure(ctx: Context, folder: String): Series? {
        get(ctx, folder)?.let { return it }
        // Without a configured tracker server there is nothing to look up.
        val srv = TrackerBridge.server(ctx) ?: return null
        // The first element of the lookup result is passed on as the manga id.
        val found = runCatching { TrackerBridge.findSeries(srv, folder) }.getOrNull() ?: return null
        return recordFromServer(ctx, srv, found.first, folder)
    }

    /**
     * Any exception in the query, parsing or recording is logged and gives null.
     */
    fun recordFromServer(ctx: Context, srv: TrackerBridge.Server, mangaId: Int, folder: String): Series? =
        runCatching {
            val manga = TrackerBridge.gql(
                srv,
                "query(\$id: Int!) { manga(id: \$id) { title description author artist genre status thumbnailUrl realUrl source { name lang } chapters { nodes { name chapterNumber } } } }",
                JSONObject().put("id", mangaId),
            ).optJSONObject("manga") ?: return@runCatching null

            // A genre array such as ["Action","Drama"] becomes "Action, Drama"; a missing array
            // gives "".
            val genres = manga.optJSONArray("genre")?.let { arr ->
                (0 until arr.length()).joinToString(", ") { arr.optString(it) }
            } ?: ""

            val thumb = manga.optString("thumbnailUrl").takeIf { !it.isBlank() }
            val coverB64 = thumb?.let { t ->
                runCatching {
                    // Relative thumbnail paths are resolved against the server base.
                    val full = if (t.startsWith("http")) t else srv.base + t
                    val conn = URL(full).openConnection() as HttpURLConnection
                    conn.connectTimeout = 15000
                    conn.readTimeout = 30000
                    // Basic credentials are sent only when the thumbnail URL has the server's
                    // protocol, host and port, so absolute thumbnails on other hosts get no
                    // Authorization header.
                    if ((!srv.user.isBlank() || !srv.pass.isBlank()) && sameOrigin(conn.url, srv.base)) {
                        val auth = "${srv.user}:${srv.pass}".toByteArray(Charsets.UTF_8)
                        conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(auth, Base64.NO_WRAP))
                    }
                    val bytes = conn.inputStream.use { it.readBytes() }
                    val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // An undecodable image leaves the cover empty.
                    if (bmp == null) null else {
                        // Downscale so the longer side is at most 600 px.
                        val f = 600f / max(bmp.width, bmp.height).coerceAtLeast(1)
                        val scaled = if (f < 1f) {
                            Bitmap.createScaledBitmap(
                                bmp,
                                (bmp.width * f).toInt().coerceAtLeast(1),
                                (bmp.height * f).toInt().coerceAtLeast(1),
                                true,
                            )
                        } else bmp
                        val out = ByteArrayOutputStream()
                        // Re-encodes as JPEG at quality 82, whatever format the server sent.
                        scaled.compress(Bitmap.CompressFormat.JPEG, 82, out)
                        Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                    }
                }.getOrNull()
            } ?: ""

            val nodes = manga.optJSONObject("chapters")?.optJSONArray("nodes") ?: JSONArray()
            val chapters = (0 until nodes.length()).map {
                val e = nodes.getJSONObject(it)
                // A chapter without a number gets 0.0 and therefore sorts first.
                e.optString("name") to e.optDouble("chapterNumber", 0.0).toFloat()
            }.sortedBy { it.second }

            // Server status strings map to the same labels as statusName; unknown values give "".
            val status = when (manga.optString("status")) {
                "ONGOING" -> "Ongoing"
                "COMPLETED" -> "Completed"
                "LICENSED" -> "Licensed"
                "PUBLISHING_FINISHED" -> "Publishing finished"
                "CANCELLED" -> "Cancelled"
                "ON_HIATUS" -> "On hiatus"
                else -> ""
            }

            val series = Series(
                title = manga.optString("title"),
                folder = folder,
                source = manga.optJSONObject("source")?.optString("name") ?: "",
                lang = manga.optJSONObject("source")?.optString("lang") ?: "",
                url = manga.optString("realUrl"),
                description = manga.optString("description"),
                author = manga.optString("author"),
                artist = manga.optString("artist"),
                genre = genres,
                status = status,
                chapters = chapters,
                coverB64 = coverB64,
                updatedAt = System.currentTimeMillis(),
            )
            // Recording before returning puts the new record in the cache and on the sidecar, so
            // later get calls find it.
            record(ctx, series)
            series
        }.onFailure { Timber.w(it, "ComicSeriesStore: recordFromServer failed") }.getOrNull()

    /**
     * A base that is not a valid URL never matches.
     */
    private fun sameOrigin(target: URL, base: String): Boolean {
        val b = runCatching { URL(base) }.getOrNull() ?: return false
        fun port(u: URL) = if (u.port == -1) u.defaultPort else u.port
        return target.protocol.equals(b.protocol, ignoreCase = true) &&
            target.host.equals(b.host, ignoreCase = true) &&
            port(target) == port(b)
    }

    /**
     * Numeric codes 1 to 6 give the same labels as the string statuses above; any other code gives
     * "".
     */
    fun statusName(code: Int): String = when (code) {
        1 -> "Ongoing"
        2 -> "Completed"
        3 -> "Licensed"
        4 -> "Publishing finished"
        5 -> "Cancelled"
        6 -> "On hiatus"
        else -> ""
    }

}
